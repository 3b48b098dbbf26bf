/*
 * Collects an e-mail and password and sends them to UserLogin, with the app id read by
 * Functions.getMetaIntValue under betRegistrationAppID. An "OK" status sets RESULT_OK and
 * finishes. Any other status shows an error dialog and shows the form again. The progress view and
 * the entry form swap visibility while the request runs.
 */
package dalvilin.sportslib.registration.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lunoapps.main.UserLogin;
import com.lunoapps.settings.Utils;

import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.R;
import dalvilin.sportslib.utils.UIUtils;

/**
 * Signs in to the betting-site account. Started by RegisterEmailActivity after a registration, with
 * the e-mail and password filled in; RESULT_OK when signed in.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.sign_in_activity_title);
        }

        final Context context = this;
        final EditText emailField = findViewById(R.id.txt_email);
        final EditText passwordField = findViewById(R.id.txt_password);
        final LinearLayout entryLayoutView = findViewById(R.id.entry_layout);
        final View progress = findViewById(R.id.progress_circular);
        // INVISIBLE, unlike GONE, keeps the view's space in the layout.
        progress.setVisibility(View.INVISIBLE);

        // Extras fill the fields only on a fresh start. After a recreation, the EditTexts restore
        // what was typed. A missing key sets null, which the field shows as empty.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            emailField.setText(getIntent().getExtras().getString("email"));
            passwordField.setText(getIntent().getExtras().getString("password"));
        }

        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(view -> {
            progress.setVisibility(View.VISIBLE);
            entryLayoutView.setVisibility(View.INVISIBLE);

            // The id is sent as a decimal string, with "EN" as a fixed language code.
            int appID = Functions.getMetaIntValue(context, "betRegistrationAppID");
            UserLogin userLogin = new UserLogin(context, Integer.toString(appID), emailField.getText().toString(), passwordField.getText().toString(), "EN");
            // Assigned before execute(), so the callback is in place when the result arrives.
            userLogin.delegate = result -> {
                progress.setVisibility(View.INVISIBLE);
                // Same response form as the registration: "STATUS|message" or a bare status.
                String[] parts = Utils.explode(result);
                // If parts is {"ERR", "Bad password"}, resultText is "ERR". With no parts, the
                // whole response is used.
                String resultText = parts != null ? parts[0] : result;
                // Case-sensitive: anything but exactly "OK", such as "ok", counts as a failure.
                if (resultText.equals("OK")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // The progress view was already hidden above; showing the form lets the user
                    // retry.
                    UIUtils.showLunoAppsErrorDialog(context, resultText);
                    entryLayoutView.setVisibility(View.VISIBLE);
                }
                return null;
            };
            userLogin.execute();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back. No result is set, so the caller gets RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
