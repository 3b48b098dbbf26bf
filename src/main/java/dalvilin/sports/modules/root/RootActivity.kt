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

@Composable
fun AppHeader(viewModel: RootViewModel) {
    rememberOnResumeKey()

    val isAllSportsApp: Boolean = ApplicationUtils.isAllSportsApp
    // The league selector shows only in the all-sports app, and never on the alerts or more tabs.
    val showLeagueSelect = isAllSportsApp &&
            viewModel.mainTabType != MainTabType.MAIN_TAB_ALERTS &&
            viewModel.mainTabType != MainTabType.MAIN_TAB_MORE
    if (showLeagueSelect) {
        val leagues = viewModel.activeLeagues
        // Null leaves no league highlighted while favorites are shown on the games or teams tab.
        val seletedLeague =
            if ((viewModel.mainTabType == MainTabType.MAIN_TAB_GAMES && viewModel.isFavoriteGamesSelected) || (viewModel.mainTabType == MainTabType.MAIN_TAB_TEAMS && viewModel.isFavoriteTeamsSelected)) null
            else viewModel.activeLeague
        val isGamesOrTeams = viewModel.mainTabType == MainTabType.MAIN_TAB_GAMES ||
                viewModel.mainTabType == MainTabType.MAIN_TAB_TEAMS
        val onLeagueSelected = { league: League? ->
            viewModel.updateActiveLeague(league)
        }
        LeagueSelectView(
            leagues,
            seletedLeague,
            isGamesOrTeams,
            onLeagueSelected = onLeagueSelected
        )
    }

    LocalActivity.current?.apply {
        // SideEffect runs after every successful composition, so the status bar follows the
        // current tab and theme.
        SideEffect {
            // This is true whenever the app is not the all-sports app or the selector is shown,
            // whatever the theme.
            val isLightTheme =
                (!isAllSportsApp || showLeagueSelect) ||
                        UIUtils.isMaterialDarkTheme(this)
            val window = window
            WindowCompat.getInsetsController(window, window.decorView)
                .also {
                    // The light status bar flag is the inverse of isLightTheme.
                    it.isAppearanceLightStatusBars = !isLightTheme
                }
        }
    }
}

@Composable
fun AppFooter(
    viewModel: RootViewModel,
    navController: NavController,
) {
    rememberOnResumeKey()

    val tabItems = viewModel.tabItems.value
    val selectedTab = viewModel.mainTabType
    // The tab is set before navigating because the route is read back from viewModel.mainTabType.
    val onTabSelected = { tab: MainTabType ->
        viewModel.mainTabType = tab
        viewModel.updateConferencesMap()
        navController.navigate(viewModel.mainTabType.route)
    }
    val activeLeague = viewModel.activeLeague
    val leagues = viewModel.activeLeagues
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
