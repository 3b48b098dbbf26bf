/*
 * Hosts the single-activity dashboard: a header with an optional league picker, a NavHost with one
 * destination per MainTabType, and a footer tab bar. All three read and write one activity-scoped
 * RootViewModel (current tab, active league, favorites flags), so a change made in the header or
 * footer recomposes the pages. The footer both updates the view model and drives navigation, while
 * the header only updates the league. Each page is drawn only when the view model reports its tab
 * as valid, and conference-based pages also wait for conference data. After the UI is set,
 * onCreate starts ad consent, the notification permission flow and the review prompt, and onResume
 * applies the keep-screen-on setting.
 */
package dalvilin.sports.modules.root

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.rememberOnResumeKey
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.modules.dashboard.alerts.AlertsPage
import dalvilin.sports.modules.dashboard.boxingodds.BoxingOddsPage
import dalvilin.sports.modules.dashboard.events.EventsPage
import dalvilin.sports.modules.dashboard.leaders.LeagueLeadersPage
import dalvilin.sports.modules.dashboard.more.MorePage
import dalvilin.sports.modules.dashboard.players.PlayersPage
import dalvilin.sports.modules.dashboard.rankings.PlayerRankingsPage
import dalvilin.sports.modules.dashboard.schedule.LeagueSchedulePage
import dalvilin.sports.modules.dashboard.standings.StandingsPage
import dalvilin.sports.modules.dashboard.teams.TeamsPage
import dalvilin.sports.modules.leaderboard.GolfLeaderboardPage
import dalvilin.sports.modules.news.NewsPage
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.theme.AppTheme
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.utils.AppRate

/**
 * Shows the league picker only in the all-sports build and only outside the Alerts and More tabs,
 * then sets the status bar icon style to match whether that picker is shown.
 */
@Composable
fun AppHeader(viewModel: RootViewModel) {
    rememberOnResumeKey()

    val isAllSportsApp: Boolean = ApplicationUtils.isAllSportsApp()
    val showLeagueSelect = isAllSportsApp &&
            viewModel.mainTabType != MainTabType.MAIN_TAB_ALERTS &&
            viewModel.mainTabType != MainTabType.MAIN_TAB_MORE
    if (showLeagueSelect) {
        val leagues = viewModel.activeLeagues
        // Passes null as the selection when the favorites view is on for the current tab. For
        // example, Games with isFavoriteGamesSelected true gives null, while Teams with only the
        // games flag set still gives activeLeague.
        val seletedLeague =
            if ((viewModel.mainTabType == MainTabType.MAIN_TAB_GAMES && viewModel.isFavoriteGamesSelected) || (viewModel.mainTabType == MainTabType.MAIN_TAB_TEAMS && viewModel.isFavoriteTeamsSelected)) null
            else viewModel.activeLeague
        // Games and Teams are the only tabs whose selection can be null through favorites.
        val isGamesOrTeams = viewModel.mainTabType == MainTabType.MAIN_TAB_GAMES ||
                viewModel.mainTabType == MainTabType.MAIN_TAB_TEAMS
        // Takes a nullable League, so a null choice from the picker goes straight to
        // updateActiveLeague.
        val onLeagueSelected = { league: League? ->
            viewModel.updateActiveLeague(league)
        }
        LeagueSelectView(
            leagues,
            seletedLeague,
            isGamesOrTeams,
            onSelect = onLeagueSelected
        )
    }

    // LocalActivity.current can be null, in which case apply skips the status bar update.
    // SideEffect runs after each successful composition, so the icons follow changes to
    // showLeagueSelect.
    LocalActivity.current?.apply {
        SideEffect {
            // Light status bar appearance, meaning dark icons, is set only for the all-sports
            // build with no picker shown and a non-dark theme. For example, on the Alerts tab in
            // light mode: showLeagueSelect is false and the dark check is false, so isLightTheme
            // is false and isAppearanceLightStatusBars becomes true.
            val isLightTheme =
                (!isAllSportsApp || showLeagueSelect) ||
                        UIUtils.isMaterialDarkTheme(this)
            val window = window
            WindowCompat.getInsetsController(window, window.decorView)
                .also {
                    it.isAppearanceLightStatusBars = !isLightTheme
                }
        }
    }
}

/**
 * Feeds the tab bar with the view model's tab items, current tab and leagues, and turns taps into
 * view model updates plus navigation.
 */
@Composable
fun AppFooter(
    viewModel: RootViewModel,
    navController: NavController,
) {
    rememberOnResumeKey()

    val tabItems = viewModel.tabItems.value
    val selectedTab = viewModel.mainTabType
    // mainTabType is assigned before the conferences map is refreshed and before its route is
    // read, so navigation targets the tapped tab.
    val onTabSelected = { tab: MainTabType ->
        viewModel.mainTabType = tab
        viewModel.updateConferencesMap()
        navController.navigate(viewModel.mainTabType.route)
    }
    val activeLeague = viewModel.activeLeague
    val leagues = viewModel.activeLeagues
    // The route check reads mainTabType after updateActiveLeague has returned. If that call
    // changed the tab, the new tab's route is the one compared and navigated to.
    val onLeagueSelected = { league: League ->
        viewModel.updateActiveLeague(league)

        // navigate to the selected tab's route if it is not the one currently shown
        val route = navController.currentBackStackEntry?.destination?.route
        if (route != viewModel.mainTabType.route) {
            navController.navigate(viewModel.mainTabType.route)
        }
    }
    MainTabView(tabItems, selectedTab, onTabSelected, activeLeague, leagues, onLeagueSelected)
}

/**
 * Hilt-injected activity. viewModels() scopes RootViewModel to this activity, so the header, every
 * NavHost page and the footer share one instance that survives configuration changes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class RootActivity : Hilt_RootActivity() {

    private val viewModel: RootViewModel by viewModels()

    /**
     * Registered as a field initializer because an activity must register result launchers before
     * it reaches STARTED; askNotificationPermission launches it.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        }

    /**
     * Order matters here: setContent builds the UI first, then consent, notification permission
     * and review prompts run on every creation of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge content.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = MaterialTheme.colorScheme.secondaryContainer)
                ) {
                    // Header.
                    AppHeader(viewModel = viewModel)

                    // Build app navigation.
                    val navController = rememberNavController()

                    // weight(1f) gives the NavHost all the height left once the header and footer
                    // are measured.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)) {
                            // The start tab is whatever the view model holds, so a recreated
                            // activity opens on the tab that was showing before.
                            NavHost(navController, startDestination = viewModel.mainTabType.route) {
                            composable(MainTabType.MAIN_TAB_GAMES.route) {
                                // An invalid tab for the active league renders an empty
                                // destination rather than navigating away.
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_GAMES)) {
                                    // Nothing is drawn until conference data is non-null; the
                                    // Teams and Standings pages below follow the same rule.
                                    viewModel.getActiveLeagueConferences()?.let { conferences ->
                                        EventsPage(viewModel.activeLeague, viewModel.isFavoriteGamesSelected, conferences)
                                    }
                                }
                            }
                            composable(MainTabType.MAIN_TAB_TEAMS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_TEAMS)) {
                                    // With favorite teams selected, the page gets a null league
                                    // instead of the active one.
                                    viewModel.getActiveLeagueConferences()?.let { conferences ->
                                        TeamsPage(if (viewModel.isFavoriteTeamsSelected) null else viewModel.activeLeague, conferences)
                                    }
                                }
                            }
                            composable(MainTabType.MAIN_TAB_STANDINGS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_STANDINGS)) {
                                    viewModel.getActiveLeagueConferences()?.let { conferences ->
                                        StandingsPage(viewModel.activeLeague, conferences)
                                    }
                                }
                            }
                            composable(MainTabType.MAIN_TAB_SCHEDULE.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_SCHEDULE)) {
                                    LeagueSchedulePage(viewModel.activeLeague)
                                }
                            }
                            composable(MainTabType.MAIN_TAB_PLAYER_RANKINGS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_PLAYER_RANKINGS)) {
                                    PlayerRankingsPage(viewModel.activeLeague)
                                }
                            }
                            composable(MainTabType.MAIN_TAB_NEWS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_NEWS)) {
                                    Column(modifier = Modifier.fillMaxSize()) {
                                        // Outside the all-sports build the header draws nothing,
                                        // so News supplies its own title bar. Because content is
                                        // edge-to-edge, that bar is padded by the status bar
                                        // inset.
                                        if (!ApplicationUtils.isAllSportsApp()) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .background(color = LocalAppResources.current.dashboardHeaderBgColor)
                                                    .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                                                    .padding(horizontal = 10.dp, vertical = 16.dp)
                                            ) {
                                                // A shortDisplayName of "ABC" gives the title "ABC
                                                // News".
                                                Text(
                                                    text = "${viewModel.activeLeague.shortDisplayName} News",
                                                    color = LocalAppResources.current.dashboardHeaderTextColor,
                                                    fontSize = 20.sp,
                                                    fontWeight = FontWeight.Bold,
                                                )
                                            }
                                        }

                                        // The news page receives only the league's numeric id, not
                                        // the League object.
                                        NewsPage(viewModel.activeLeague.LeagueID)
                                    }
                                }
                            }
                            composable(MainTabType.MAIN_TAB_LEADERS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_LEADERS)) {
                                    LeagueLeadersPage(viewModel.activeLeague)
                                }
                            }
                            composable(MainTabType.MAIN_TAB_PLAYERS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_PLAYERS)) {
                                    PlayersPage(viewModel.activeLeague)
                                }
                            }
                            composable(MainTabType.MAIN_TAB_GOLF_LEADERBOARD.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_GOLF_LEADERBOARD)) {
                                    GolfLeaderboardPage(viewModel.activeLeague)
                                }
                            }
                            composable(MainTabType.MAIN_TAB_BOXING_ODDS.route) {
                                if (viewModel.isTabValid(MainTabType.MAIN_TAB_BOXING_ODDS)) {
                                    BoxingOddsPage(viewModel.activeLeague)
                                }
                            }
                            // Alerts and More are rendered without an isTabValid check.
                            composable(MainTabType.MAIN_TAB_ALERTS.route) {
                                AlertsPage()
                            }
                            composable(MainTabType.MAIN_TAB_MORE.route) {
                                MorePage(viewModel.activeLeague)
                            }
                        }
                    }

                    // Footer.
                    AppFooter(viewModel = viewModel, navController = navController)
                }
            }
        }

        // Ad consent.
        ConsentManager.gatherConsent(this)

        // Check if app is allowed to send notifications.
        askNotificationPermission()

        // Prompt user to review app.
        setupInAppReview()
    }

    /**
     * Re-reads the setting on every resume, so a change made while away takes effect on return.
     * The flag stays on the window until it is cleared, which is why the else branch is needed.
     */
    override fun onResume() {
        super.onResume()

        // Keep screen on.
        if (viewModel.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun askNotificationPermission() {
        // Below API 33 notifications need no runtime permission, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        // When a rationale is due, a custom dialog is shown unless the user declined it before;
        // otherwise the system prompt is launched directly. The system returns false for a
        // rationale both on a first request and after a permanent denial, and in the latter case
        // the launch reports denial without showing UI.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // If app does not have notifications permission enabled, ask user to enable notifications.
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // This flag is set only from the dialog's negative button, so a system-level
                // denial alone does not suppress the dialog.
                if (!LocalStorage.from(this).hasDeniedNotificationsPermission()) {
                    // Display custom message to user outlining why they should allow app notifications.
                    MaterialAlertDialogBuilder(this)
                        .setTitle("Allow Notifications")
                        .setMessage("Would you like to allow notifications from this app on your device?")
                        .setPositiveButton("OK") { dialog, which ->
                            // Request app notifications permission.
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                        .setNegativeButton("No Thanks") { dialog, which ->
                            // User clicked "No Thanks" so don't bother them again.
                            LocalStorage.from(this).setHasDeniedNotificationsPermission()
                        }
                        .show()
                }
            } else {
                // Request app notifications permission.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Configures AppRate with fixed thresholds, calls monitor, then checks the display conditions,
     * all on each onCreate.
     */
    private fun setupInAppReview() {
        val appRate = AppRate(this)
            .setInstallDays(4)
            .setLaunchTimes(10)
            .setRemindInterval(1)
            .setDebug(false)
        appRate.monitor()
        appRate.showRateDialogIfMeetsConditions(this)
    }
}
