package dalvilin.sports.modules.dashboard.players

import android.content.Context
import androidx.compose.runtime.MutableState
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League

/** Edit icon of a tracker row: makes the team the one the action sheet is shown for. */
fun teamSelectAction(team: Team, mutableState: MutableState<Team?>): () -> Unit = {
    mutableState.value = team
}

/** Row tap: opens the team's players. */
fun teamOpenAction(context: Context, league: League, team: Team): () -> Unit = {
    openTeamDetails(context, league, team)
}
