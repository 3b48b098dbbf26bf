/*
 * Runs the e-mail sign-up screen. The submit handler hides the form, sends the typed email,
 * password, names and phone through UserRegister with an app ID from manifest metadata, and waits
 * for its delegate callback. An "OK" status opens SignInActivity for a result, carrying the
 * credentials, the server message and the fromSettings flag; any other status shows an error
 * dialog and brings the form back. When SignInActivity answers RESULT_OK, this screen returns
 * RESULT_OK to its own caller and closes; otherwise the form is shown again.
 */
package dalvilin.sportslib.registration.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lunoapps.main.UserRegister;
import com.lunoapps.settings.Utils;

import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.R;
import dalvilin.sportslib.utils.UIUtils;

/**
 * Activity for registering a new user
 */
public class RegisterEmailActivity extends AppCompatActivity {

    /**
     * Taken from the launching intent's "fromSettings" extra and passed on to SignInActivity
     * unchanged; stays false when the intent has no extras.
     */
    private boolean fromSettings = false;

    /**
     * Marks the SignInActivity launch so onActivityResult acts only on that activity's answer.
     */
    private final static int REQUEST_CODE = 4369;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_email);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Sign up");
        }

        final Context context = this;
        // Bundle.getBoolean gives false when the key is absent, so a missing flag means not from
        // settings.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromSettings = getIntent().getExtras().getBoolean("fromSettings");
        }

        Button submit = findViewById(R.id.btn_submit);
        final LinearLayout entryLayoutView = findViewById(R.id.entry_layout);

        final EditText emailField = findViewById(R.id.txt_email);
        final EditText firstnameField = findViewById(R.id.txt_first_name);
        final EditText lastnameField = findViewById(R.id.txt_last_name);
        final EditText phoneField = findViewById(R.id.txt_phone);
        final EditText passwordField = findViewById(R.id.txt_password);

        final View progress = findViewById(R.id.progress_circular);
        progress.setVisibility(View.INVISIBLE);

        submit.setOnClickListener(
                view -> {
                    // The form stays hidden for the whole request; each outcome path below decides
                    // when it becomes visible again.
                    progress.setVisibility(View.VISIBLE);
                    entryLayoutView.setVisibility(View.INVISIBLE);

                    // The numeric app ID from manifest metadata is sent to UserRegister as a
                    // decimal string.
                    int appID = Functions.getMetaIntValue(context, "betRegistrationAppID");
                    UserRegister userRegister = new UserRegister(context, Integer.toString(appID), emailField.getText().toString(), passwordField.getText().toString(), lastnameField.getText().toString(), firstnameField.getText().toString(), phoneField.getText().toString(), "EN");
                    // The delegate is assigned before execute() so the callback is in place when
                    // the result arrives.
                    userRegister.delegate = result -> {
                        progress.setVisibility(View.INVISIBLE);
                        // when the response can't be split, the raw response is used as the status
                        String[] parts = Utils.explode(result);
                        String resultText = result;
                        String resultMsg = "";
                        if (parts != null) {
                            resultText = parts[0];
                            resultMsg = parts[1];
                        }
                        // Only the exact status "OK" continues; on success the form is left hidden
                        // until SignInActivity returns.
                        if (resultText.equals("OK")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("email", emailField.getText().toString());
                            bundle.putString("password", passwordField.getText().toString());
                            bundle.putString("response", resultMsg);
                            Intent signInIntent = new Intent(getApplicationContext(), SignInActivity.class);
                            signInIntent.putExtras(bundle);
                            signInIntent.putExtra("fromSettings", fromSettings);
                            startActivityForResult(signInIntent, REQUEST_CODE);

                        } else {
                            // Any other status, including an unsplit raw response, is shown as the
                            // error text.
                            UIUtils.showLunoAppsErrorDialog(context, resultText);
                            entryLayoutView.setVisibility(View.VISIBLE);
                        }
                        return null;
                    };
                    userRegister.execute();
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for this request, such as the user backing out of
        // sign-in, re-shows the form that the success path left hidden.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_CODE) {
            findViewById(R.id.entry_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's Up arrow behaves like the system Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
