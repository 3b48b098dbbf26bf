/*
 * Shows an app information screen built with Jetpack Compose: a top bar with a back button, a
 * logo, three outlined buttons, two footer text links and a version line. The whole layout is set
 * once in onCreate. Each button's click handler builds an ACTION_VIEW intent and hands it to the
 * system. The email intent is made from a formatted string resource, a metadata lookup and the
 * stored user UID. Only that email path catches the error raised when no app can handle the
 * intent.
 */
package dalvilin.sports.modules.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.theme.AppTheme
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * Activity whose UI is built in onCreate from small private composables for labels and private
 * click handlers that start outside activities.
 */
class AppInfoActivity : AppCompatActivity() {
    /**
     * TopAppBar and TopAppBarDefaults are experimental Material3 APIs, so onCreate has to opt in
     * before it can use them.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Makes the window draw behind the system bars. The Scaffold's innerPadding is then
        // applied to the content column so it starts below the top bar.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(false) {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { topBarTitleContent() },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) {
                                    backIconContent()
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
                        )
                    }
                ) { innerPadding ->
                    val appResources = LocalAppResources.current
                    // The outer column fills the screen. The weighted inner column takes all
                    // height the footer row and version text leave over, so those two stay pinned
                    // to the bottom.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding)
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        ) {
                            // The logo comes from the themed app resources read through
                            // LocalAppResources, not from a fixed drawable in this file.
                            Image(
                                painter = painterResource(id = appResources.splashIcon),
                                contentDescription = null, // no content description for the splashscreen image
                                modifier = Modifier
                                    .padding(top = 50.dp)
                                    .width(150.dp)
                                    .height(100.dp)
                            )
                            // This button and the feedback button below both call sendEmail, so
                            // they open the same message.
                            OutlinedButton(
                                onClick = { sendEmail() },
                                content = { emailLabelContent() },
                                modifier = Modifier
                                    .padding(top = 40.dp)
                                    .width(240.dp),
                                border = BorderStroke(1.dp, color = MaterialTheme.colorScheme.primary)
                            )
                            OutlinedButton(
                                onClick = { sendEmail() },
                                content = { feedbackLabelContent() },
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .width(240.dp),
                                border = BorderStroke(1.dp, color = MaterialTheme.colorScheme.primary)
                            )
                            OutlinedButton(
                                onClick = { websiteURLClick() },
                                content = { websiteLabelContent() },
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .width(240.dp),
                                border = BorderStroke(1.dp, color = MaterialTheme.colorScheme.primary)
                            )
                        }
                        // Footer links sit side by side. The privacy link is pushed 60dp from the
                        // terms link by its start padding.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextButton(
                                onClick = { termsOfServiceClick() },
                                content = { termsLabelContent() }
                            )
                            TextButton(
                                onClick = { privacyPolicyClick() },
                                content = { privacyLabelContent() },
                                modifier = Modifier.padding(start = 60.dp)
                            )
                        }
                        Text(
                            "version " + ApplicationUtils.getAppVersion(this@AppInfoActivity) +
                                    " (" + ApplicationUtils.getAppBuild(this@AppInfoActivity) + ")" +
                                    "    " + '\u00A9' + " Example Corp.",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 10.dp, bottom = 20.dp),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }

    /**
     * Title text shown in the top bar.
     */
    @Composable
    private fun topBarTitleContent() {
        Text("App Info")
    }

    /**
     * Back arrow with an auto-mirrored icon, so it flips in right-to-left layouts. It has a
     * content description for accessibility.
     */
    @Composable
    private fun backIconContent() {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * Label for the first email button.
     */
    @Composable
    private fun emailLabelContent() {
        Text("Contact Support")
    }

    /**
     * Label for the second email button.
     */
    @Composable
    private fun feedbackLabelContent() {
        Text("Send Feedback")
    }

    /**
     * Label for the button that opens the web link.
     */
    @Composable
    private fun websiteLabelContent() {
        Text("Follow Us")
    }

    /**
     * Label for the terms footer link.
     */
    @Composable
    private fun termsLabelContent() {
        Text("Terms of Service")
    }

    /**
     * Label for the privacy footer link.
     */
    @Composable
    private fun privacyLabelContent() {
        Text("Privacy Policy")
    }

    private fun sendEmail() {
        // Fills the format string resource with three values in order: the contact address
        // resource, the metadata value stored under "leagueName", and the user UID from
        // LocalStorage. The result must parse as a URI, because the next line turns it straight
        // into the intent data.
        val emailMsg = String.format(
            getString(R.string.settings_activity_send_email),
            getString(R.string.contactAddress),
            Functions.getMetaStringValue(this, "leagueName"),
            LocalStorage.from(this).userUID,
        )
        val emailIntent = Intent(Intent.ACTION_VIEW, emailMsg.toUri())
        // If no installed app handles this intent, startActivity throws ActivityNotFoundException.
        // It is caught here and a short message is shown instead.
        try {
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the link stored in a string resource with ACTION_VIEW. The system picks the app that
     * handles it.
     */
    private fun websiteURLClick() {
        startActivity(Intent(Intent.ACTION_VIEW, getString(R.string.twitterURL).toUri()))
    }

    /**
     * Opens the terms page at a fixed web address with ACTION_VIEW.
     */
    private fun termsOfServiceClick() {
        startActivity(Intent(Intent.ACTION_VIEW, "https://www.vendor.example/sports-alerts-terms.html".toUri()))
    }

    /**
     * Opens the privacy page at a fixed web address with ACTION_VIEW, the same way the terms link
     * does.
     */
    private fun privacyPolicyClick() {
        startActivity(Intent(Intent.ACTION_VIEW, "https://www.vendor.example/privacy.html".toUri()))
    }
}
