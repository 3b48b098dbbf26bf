/*
 * Shows a splash screen with the app icon, a spinner, the app name and the version while
 * StartupActivityViewModel loads, then hands off to RootActivity. The Compose content reads the
 * view model's flags loadingError, loadingCompleted, showSportsAlertsPrompt and
 * leftForSportsAlerts to pick what to show. After loading, it either shows the sports alerts
 * prompt or runs startupLaunchEffect once. onCreate also resets notification channels on Android O
 * and later, and may register with ADM on Amazon devices. onResume sends the user to the dashboard
 * after a trip to the sports alerts app, and launchDashboard is the single exit that starts
 * RootActivity and finishes this activity.
 */
package dalvilin.sports.modules.startup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.amazon.device.messaging.ADM
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.R
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.theme.AppTheme
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sports.utilities.NotificationHelper
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.picks.BillingViewModel
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * Hilt_StartupActivity is the base class Hilt generates to inject this activity, and the
 * annotation argument names the real superclass it extends.
 */
@AndroidEntryPoint(ComponentActivity::class)
class StartupActivity : Hilt_StartupActivity() {
    /**
     * Both view models are scoped to this activity, so their state survives configuration changes
     * such as rotation.
     */
    private val viewModel by viewModels<StartupActivityViewModel>()
    private val billingViewModel by viewModels<BillingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge to edge is enabled before any content is set, and the Scaffold's innerPadding below
        // keeps the content clear of the system bars.
        WindowCompat.enableEdgeToEdge(window)

        super.onCreate(savedInstanceState)
        billingViewModel.initialize(true)
        setContent {
            AppTheme {
                Scaffold(
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(LocalAppResources.current.splashBgColor)
                            .padding(innerPadding),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This spacer and the lower column both use weight 1f, so they split the
                        // leftover height equally and the 100dp icon sits at the vertical centre.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(id = LocalAppResources.current.splashIcon),
                            contentDescription = null,
                            modifier = Modifier
                                .width(150.dp)
                                .height(100.dp),
                        )
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    modifier = Modifier
                                        .align(alignment = Alignment.Center)
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .size(32.dp)
                                    )

                                    // The fixed 24dp height reserves room for the error line, so
                                    // the spinner does not move when the message appears or
                                    // disappears.
                                    Box(
                                        modifier = Modifier
                                            .padding(top = 6.dp)
                                            .height(24.dp)
                                    ) {
                                        if (viewModel.loadingError) {
                                            Text(
                                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                                fontSize = 16.sp,
                                                text = run {
                                                    "loading error, trying again..."
                                                },
                                            )
                                        }
                                    }
                                }
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.weight(1f),
                                    text = stringResource(id = R.string.icon_text),
                                )
                                // The name and version are built from the installed package, e.g.
                                // "version 3.2 (120)".
                                Text(
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                    fontSize = 16.sp,
                                    text = "version ${ApplicationUtils.getAppVersion(this@StartupActivity)} (${ApplicationUtils.getAppBuild(this@StartupActivity)})"
                                )
                            }
                        }
                    }
                }
                // Nothing below runs until loading is done. After that, the prompt takes priority
                // over the launch effect.
                if (viewModel.loadingCompleted) {
                    if (viewModel.showSportsAlertsPrompt) {
                        // If the prompt is accepted but SportsAlertsApp.open returns false, the
                        // dashboard opens at once so the user is not left on the splash screen. If
                        // open succeeds, onResume handles the dashboard on return once
                        // leftForSportsAlerts is true.
                        SportsAlertsPrompt(
                            onOpen = {
                                viewModel.answerSportsAlertsPrompt(true)
                                if (!SportsAlertsApp.open(this@StartupActivity)) {
                                    launchDashboard()
                                }
                            },
                            onNotNow = {
                                viewModel.answerSportsAlertsPrompt(false)
                            },
                        )
                    } else if (!viewModel.leftForSportsAlerts) {
                        // Keyed on Unit, the effect starts once when this branch enters
                        // composition and is not restarted by recomposition. It is cancelled if
                        // the branch leaves, for example when leftForSportsAlerts turns true.
                        LaunchedEffect(Unit) {
                            startupLaunchEffect(this@StartupActivity)
                        }
                    }
                }
            }
        }


        // Notification channels exist only from API 26 (Android O), so older devices skip the
        // reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.resetChannels(application)
        }

        // Runs on every onCreate, including recreation after a configuration change, but exits
        // early while the view model reports the notification cache as valid.
        registerForNotificationsIfNeeded()
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs on first start, so the flag limits this launch to coming back from
        // the sports alerts app.
        if (viewModel.leftForSportsAlerts) {
            launchDashboard()
        }
    }

    private fun registerForNotificationsIfNeeded() {
        if (!viewModel.isCacheValidForNotifications()) {
            // Only Amazon devices register here, through ADM. Any exception from creating or
            // starting the registration is shown to the user as a long toast rather than thrown.
            if (Functions.isAmazonDevice()) {
                var adm: ADM? = null
                try {
                    adm = ADM(this)
                    adm.startRegister()
                } catch (e: Exception) {
                    Toast.makeText(this, R.string.startup_activity_unable_to_received_notifications, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun launchDashboard() {
        // Both the prompt callback and onResume can reach this method, and the check stops a
        // second RootActivity launch once this activity is already finishing.
        if (isFinishing) {
            return
        }

        val intent = Intent(this, RootActivity::class.java)
        // REORDER_TO_FRONT brings an existing RootActivity in the task to the front instead of
        // stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
        // Finishing removes the splash screen from the back stack, so Back from the dashboard does
        // not return to it.
        finish()
    }
}
