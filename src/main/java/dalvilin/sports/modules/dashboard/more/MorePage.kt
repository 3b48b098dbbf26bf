/*
 * Builds the More tab as one scrolling column: a title header padded below the status bar, then a
 * fixed list of MoreItem rows that each start a screen when tapped. MoreItem draws a title, an
 * optional subtitle, an optional play button and a trailing divider. start launches an activity by
 * class from the composable's context. The Fan Wars row reads a stored sign-in ID at tap time to
 * choose between two activities, and the notifications row passes the league on.
 */
package dalvilin.sports.modules.dashboard.more

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.fanwars.modules.auth.FWIntroActivity
import dalvilin.fanwars.modules.dashboard.FWDashboardActivity
import dalvilin.sports.modules.notifications.list.NotificationsListActivity
import dalvilin.sports.modules.settings.AppInfoActivity
import dalvilin.sports.modules.settings.SettingsActivity
import dalvilin.sports.modules.trivia.TriviaActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.picks.touts.ToutsActivity

/**
 * The More tab: one entry for each screen that is reached from here only.
 */
@Composable
fun MorePage(league: League) {
    // Captured during composition so the click lambdas, which run later outside composition, have
    // a context to start activities from.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // Padding equal to the status bar inset comes after the background, so the header color
        // extends behind the status bar while the title sits below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppResources.current.dashboardHeaderBgColor)
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                .padding(horizontal = 10.dp, vertical = 16.dp)
        ) {
            Text(
                text = "More",
                color = LocalAppResources.current.dashboardHeaderTextColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The play button and the row both start TriviaActivity, so either tap opens the same
        // screen.
        MoreItem("Sports Trivia", "Test your sports knowledge", onPlay = { start(context, TriviaActivity::class.java) }) {
            start(context, TriviaActivity::class.java)
        }
        MoreItem("Expert Picks", "Touts and their picks") {
            start(context, ToutsActivity::class.java)
        }
        // The sign-in check runs on each tap rather than at composition, so a sign-in or sign-out
        // since the page was drawn takes effect. A null authUserId leads to the intro screen.
        MoreItem("Fan Wars", "NFL pick'em for fans of every team") {
            // Signed-in fans go straight to their dashboard.
            val signedIn = dalvilin.fanwars.storage.LocalStorage.from(context).authUserId != null
            start(context, if (signedIn) FWDashboardActivity::class.java else FWIntroActivity::class.java)
        }
        // The subtitle names the current league through its shortDisplayName.
        MoreItem("Set Notifications", "Choose the ${league.shortDisplayName} alerts you get") {
            NotificationsListActivity.launch(context, league)
        }
        // A null subtitle leaves the row with the title line only.
        MoreItem("Settings", null) {
            start(context, SettingsActivity::class.java)
        }
        MoreItem("App Info", null) {
            start(context, AppInfoActivity::class.java)
        }
    }
}

@Composable
private fun MoreItem(title: String, subtitle: String?, onPlay: (() -> Unit)? = null, onClick: () -> Unit) {
    // clickable comes before padding, so the whole row including its padding is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp)
            if (subtitle != null) {
                Text(
                    subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 13.sp
                )
            }
        }
        // The button appears only when onPlay is given. A press on it is handled by the button and
        // runs onPlay, not the row's onClick.
        if (onPlay != null) {
            Button(
                onClick = onPlay,
                colors = ButtonDefaults.buttonColors(containerColor = LocalAppResources.current.primaryTintColor),
                content = playNowButtonContent
            )
        }
    }
    // Every row, including the last, ends with a divider.
    HorizontalDivider()
}

/**
 * Starts an explicit intent for the class, with no extras or flags.
 */
private fun start(context: Context, activity: Class<*>) {
    context.startActivity(Intent(context, activity))
}
