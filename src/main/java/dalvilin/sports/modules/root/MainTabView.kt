/*
 * Draws the bottom tab bar and builds its tab list from a league's sport and league IDs.
 * MainTabView shows an optional league switcher and a scrolling row of tabs, and opens
 * BottomLeagueSelectView when the switcher is tapped. It holds no selection state of its own: the
 * selected tab and league come from the caller, and taps are reported back through the callbacks.
 * generateTabItems supplies the tabItems list, so it should be called again whenever the league
 * changes.
 */
package dalvilin.sports.modules.root

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.AutoResizeText
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.LeagueUtils

@Composable
fun MainTabView(
    tabItems: List<TabItem>,
    selectedTab: MainTabType,
    onSelectTab: (MainTabType) -> Unit,
    league: League,
    leagues: List<League>,
    onSelectLeague: (League) -> Unit,
) {
    // Only this flag is local state; remember keeps it across recompositions, and it decides
    // whether the league sheet below is composed.
    var showLeagueSelect by remember { mutableStateOf(false) }

    // The navigation-bar padding is applied before height(64.dp), so it sits outside that height:
    // the bar is 64dp plus the system inset, and the content keeps the full 64dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.tertiaryContainer)
            .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
            .height(64.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // League switcher (All-Sports app only)
        if (ApplicationUtils.isAllSportsApp()) {
            // Composed only when ApplicationUtils.isAllSportsApp() is true; otherwise the tab row
            // starts at the left edge.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = 6.dp, end = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The whole logo-and-arrow group is one tap target, and tapping it only sets the
                // flag that shows the sheet.
                Row(
                    modifier = Modifier.clickable { showLeagueSelect = true },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The logo drawable is found from the current league's ID, so it updates when
                    // the caller passes a new league.
                    Image(
                        painter = painterResource(LeagueUtils.getLeagueLogo(league.LeagueID)),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer),
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_up_white_48dp),
                        contentDescription = null,
                        modifier = Modifier.width(16.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer),
                    )
                }
            }
            // Vertical divider
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(colorResource(R.color.gray_700)),
            )
        }

        // Tab bar
        LazyRow(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
        ) {
            item { }
            items(tabItems) { tab ->
                val isSelected = tab.type == selectedTab
                // Each tab's selection comes from comparing its type with selectedTab. A click
                // only reports the type upward, so the highlight moves only after the caller
                // passes a new selectedTab. The fixed 72dp width lets the LazyRow scroll when
                // there are more tabs than fit.
                NavigationBarItem(
                    selected = isSelected,
                    onClick = { onSelectTab(tab.type) },
                    icon = {
                        Icon(
                            painterResource(id = tab.icon),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                    },
                    modifier = Modifier.width(72.dp),
                    label = {
                        AutoResizeText(
                            modifier = Modifier.padding(top = 2.dp),
                            text = tab.title,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 12.sp,
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                    ),
                )
            }
            item { }
        }
    }

    // League selector
    if (showLeagueSelect) {
        // Choosing a league only forwards it through onSelectLeague; the flag is cleared only by
        // onClose, so the sheet stays until it reports closing.
        BottomLeagueSelectView(
            selectedLeague = league,
            leagues = leagues,
            onSelectLeague = { selected -> onSelectLeague(selected) },
            onClose = { showLeagueSelect = false },
        )
    }
}

/**
 * Builds the list of tabs for the selected league.
 */
fun generateTabItems(league: League): List<TabItem> {
    // Tabs are appended in a fixed order: primary content, then schedule or odds, then rankings or
    // teams and standings, then news, leaders and players, and finally Alerts and More.
    val sportID = league.SportID
    val leagueID = league.LeagueID
    val items = mutableListOf<TabItem>()

    // 1. Primary content tab (Matches/Games/Leaderboard)
    if (sportID != 8 && sportID != 9) {
        // Sport IDs 8 and 9 get no primary tab. Sport 7 gets Leaderboard; sports 5 and 6 get
        // "Matches", and every other sport gets "Games".
        if (sportID == 7) {
            items.add(TabItem(MainTabType.MAIN_TAB_GOLF_LEADERBOARD, R.drawable.tab_golf, "Leaderboard"))
        } else {
            items.add(
                TabItem(
                    MainTabType.MAIN_TAB_GAMES,
                    R.drawable.games_icon,
                    title = if (sportID == 5 || sportID == 6) "Matches" else "Games",
                ),
            )
        }
    }

    // 2. Schedule vs Tournaments vs Odds
    if (sportID == 6) {
        // These branches exclude each other, and the sport checks come first. League 60 gets Fight
        // Odds only when its sport is not 6, 7 or 9.
        items.add(TabItem(MainTabType.MAIN_TAB_SCHEDULE, R.drawable.tab_tournaments, "Tournaments"))
    } else if (sportID == 7 || leagueID == 59 || sportID == 9) {
        items.add(TabItem(MainTabType.MAIN_TAB_SCHEDULE, R.drawable.tab_schedule, "Schedule"))
    } else if (leagueID == 60) {
        items.add(TabItem(MainTabType.MAIN_TAB_BOXING_ODDS, R.drawable.tab_boxing, "Fight Odds"))
    }

    // 3. Teams / Standings, or rankings for the remaining sports and leagues
    if (sportID == 6 || sportID == 7 || sportID == 8 || sportID == 9 || leagueID == 77 ||
        leagueID == 97 || leagueID == 98
    ) {
        // Within this group, sports 7 and 9 and league 60 get no rankings tab. Sport 6 gets
        // Players, leagues 77, 97 and 98 get a standings tab titled "Rankings", and every other
        // member gets the player-rankings tab. News is then added for every member of the group.
        if (sportID == 7 || leagueID == 60 || sportID == 9) {
            // No rankings tab for these
        } else if (sportID == 6) {
            items.add(TabItem(MainTabType.MAIN_TAB_PLAYER_RANKINGS, R.drawable.tab_tennis_player, "Players"))
        } else if (leagueID == 97 || leagueID == 98 || leagueID == 77) {
            // Rankings shown through the standings tab
            items.add(TabItem(MainTabType.MAIN_TAB_STANDINGS, R.drawable.standings_icon, "Rankings"))
        } else {
            items.add(TabItem(MainTabType.MAIN_TAB_PLAYER_RANKINGS, R.drawable.leaders_icon, "Rankings"))
        }

        // 4. News tab for every league in this group
        items.add(TabItem(MainTabType.MAIN_TAB_NEWS, R.drawable.ic_tab_news, "News"))
    } else {
        // Every league outside the group gets both Teams and Standings, with "Clubs" and "Table"
        // as the titles for sport 5.
        val teamTitle = if (sportID == 5) "Clubs" else "Teams"
        items.add(TabItem(MainTabType.MAIN_TAB_TEAMS, R.drawable.teams_icon, teamTitle))

        val standingsTitle = if (sportID == 5) "Table" else "Standings"
        items.add(TabItem(MainTabType.MAIN_TAB_STANDINGS, R.drawable.standings_icon, standingsTitle))

        // 4. News tab only for selected leagues
        if (leagueID == 1 || leagueID == 2 || leagueID == 4 ||
            leagueID == 6 || leagueID == 78 || leagueID == 104
        ) {
            items.add(TabItem(MainTabType.MAIN_TAB_NEWS, R.drawable.ic_tab_news, "News"))
        }

        // 4b. Leaders tab, when the league has season leaders
        if (league.supportsSeasonLeaders()) {
            items.add(TabItem(MainTabType.MAIN_TAB_LEADERS, R.drawable.leaders_icon, "Leaders"))
        }

        // 5. Players tab
        if (isLeagueValidInTab(league, MainTabType.MAIN_TAB_PLAYERS)) {
            items.add(TabItem(MainTabType.MAIN_TAB_PLAYERS, R.drawable.roster_icon, "Players"))
        }
    }

    // 6. Alerts and More for every league
    items.add(TabItem(MainTabType.MAIN_TAB_ALERTS, R.drawable.alerts_icon, "Alerts"))
    // Every list ends with Alerts then More. For example, sport 8 with league 10 gives Rankings,
    // News, Alerts and More.
    items.add(TabItem(MainTabType.MAIN_TAB_MORE, R.drawable.tab_more, "More"))

    // Each call builds and returns a fresh mutable list, so changes made by one caller are not
    // seen by another.
    return items
}
