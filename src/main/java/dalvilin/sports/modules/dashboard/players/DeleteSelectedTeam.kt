/*
 * Deletes the team held for editing, if any, then hides the delete confirmation.
 */
package dalvilin.sports.modules.dashboard.players

import androidx.compose.runtime.MutableState
import dalvilin.sportsdata.data.Team

suspend fun deleteSelectedTeam(
    teamToEdit: MutableState<Team?>,
    onDeleteTeam: suspend (Team) -> Unit,
    showDeleteConfirm: MutableState<Boolean>
) {
    teamToEdit.value?.let { team ->
        onDeleteTeam(team)
    }
    // Set only after onDeleteTeam returns, so if it throws, the confirmation stays shown.
    showDeleteConfirm.value = false
}
