/*
 * Wraps each activity's base context so that its resources see a font scale of at most 1.3.
 */
package dalvilin.sportslib.common.ui;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Caps the system font scale so fixed-size layouts keep fitting at the largest accessibility
 * sizes.
 */
public class FontScaleCompatActivity extends AppCompatActivity {

    private static final float MAX_FONT_SCALE = 1.3f;

    @Override
    protected void attachBaseContext(Context newBase) {
        final Configuration configuration = newBase.getResources().getConfiguration();
        // E.g. a system scale of 2.0 becomes 1.3, while 1.15 passes unchanged.
        if (configuration.fontScale > MAX_FONT_SCALE) {
            // Copies the configuration so the shared one is not altered.
            final Configuration capped = new Configuration(configuration);
            capped.fontScale = MAX_FONT_SCALE;
            newBase = newBase.createConfigurationContext(capped);
        }
        super.attachBaseContext(newBase);
    }
}
