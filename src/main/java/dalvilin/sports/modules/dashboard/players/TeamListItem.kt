/*
 * Draws one row of a lazy team list: the team at the given index in a cell, followed by a divider.
 * Tapping edit stores the team in the shared teamForAction state, and tapping the cell opens it
 * using context and league.
 */
package dalvilin.sports.modules.dashboard.players

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League

@Composable
fun LazyItemScope.TeamListItem(
    index: Int,
    items: List<Team>,
    context: Context,
    league: League,
    teamForAction: MutableState<Team?>
) {
    // The index must be within items, or this lookup throws.
    val team = items[index]
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on team alone, so the action keeps the teamForAction it was first built with while
        // the team stays the same.
        val teamSelectAction =
            remember(team) {
                teamSelectAction(
                    team = team,
                    mutableState = teamForAction
                )
            }
        val teamOpenAction = remember(context, league, team) {
            teamOpenAction(
                context = context,
                league = league,
                team = team
            )
        }
        TeamCell(
            team = team,
            onClickEdit = teamSelectAction,
            onClick = teamOpenAction
        )
        HorizontalDivider()
    }
}
