/*
 * Adds system bar insets to a view's padding for edge-to-edge layouts. Each method records the
 * view's padding once, installs an insets listener that sets padding from those recorded values
 * plus the current inset, and requests an insets pass so the listener runs right away.
 */
package dalvilin.sportslib.utils;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Padding for edge-to-edge screens: each view keeps the padding from its layout and adds the
 * system bar inset on one side.
 */
public class ViewInsetUtils {

    public static void applyStatusBarTopPadding(View view) {
        if (view == null) return;
        // Captured before the listener is set, so repeated inset passes replace the added inset
        // rather than stacking it on top of the previous one.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            final Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(left, top + insets.top, right, bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return windowInsets;
        });
        // Makes the listener run even when the view is already attached and its insets were
        // dispatched before.
        ViewCompat.requestApplyInsets(view);
    }

    public static void applyNavigationBarBottomPadding(View view) {
        if (view == null) return;
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(left, top, right, bottom + insets.bottom);
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
