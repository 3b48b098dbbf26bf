package dalvilin.sports.modules.dashboard.standings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.ConferencesStandingsItem
import dalvilin.sportsdata.model.League

/**
 * One conference table: the column header with the conference name, then a row per team. The
 * user's favorite teams are bold; soccer places are marked with the legend colours.
 */
@Composable
fun LazyItemScope.StandingsItemRow(standingItem: ConferencesStandingsItem, league: League) {
    val context = LocalContext.current
    val favoriteTeamIds = remember(context) {
        LocalStorage.from(context).teamFavorites?.map { it.teamID }?.toSet() ?: setOf()
    }
    Column {
        StandingsHeaderView(league, standingItem.conferenceName)
        HorizontalDivider()
        standingItem.teams.forEachIndexed { index, team ->
            StandingsTeamCell(
                league,
                team,
                favoriteTeamIds.contains(team.teamID),
                if (league.isSoccerLeague()) soccerPlaceColor(league, index + 1, standingItem.teams.size) else null
            )
            HorizontalDivider()
        }
    }
}

/**
 * Colour resource of a table position in a soccer league, in the order of the legend under the
 * table: the qualification places from the top, the relegation places from the bottom.
 */
fun soccerPlaceColor(league: League, position: Int, tableSize: Int): Int? {
    val fromBottom = tableSize - position + 1
    if (fromBottom <= league.RelegationCount) return R.color.relegation_color
    if (fromBottom <= league.RelegationCount + league.RelegationPlayoffCount) return R.color.relegation_playoff_color

    val topPlaces = listOf(
        league.ChampionsLeagueCount to R.color.champions_league_color,
        league.ChampionsQualifyingCount to R.color.champions_qualifying_color,
        league.PromotionCount to R.color.champions_league_color,
        league.PromotionQualifyingCount to R.color.champions_qualifying_color,
        league.KnockoutStageCount to R.color.champions_league_color,
        league.KnockoutStagePossibleCount to R.color.champions_qualifying_color,
        league.EuropaLeagueCount to R.color.europa_league_color,
        league.EuropaQualifyingCount to R.color.europa_qualifying_color
    )
    var last = 0
    for ((count, color) in topPlaces) {
        if (count <= 0) continue
        last += count
        if (position <= last) return color
    }
    return null
}

/**
 * First list item for users without the premium purchase: the standings banner ad.
 */
@Composable
fun LazyItemScope.DemoDataBanner() {
    StandingsListSingletons.bannerAdItem(this)
}
