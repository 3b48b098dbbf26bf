/*
 * Renders a league's team screen from a loading, error or success resource, where success carries
 * one default team plus a list of custom teams, and lets the user open, create, rename, delete and
 * manage teams. TeamList keeps all screen state in remembered Compose variables: which team the
 * bottom-sheet action menu is for, which team a dialog targets, and whether the edit or delete
 * dialog is showing. A row tap goes through openTeamDetails to a players activity, and the edit
 * icon opens TeamActionMenu. Menu choices either start another activity with the team as an extra
 * or set state that shows EditTeamDialog or the delete AlertDialog. Saves and deletes go to the
 * caller's suspend callbacks on a composition-scoped coroutine, so the list shown changes only
 * when the caller passes a new resource.
 */
package dalvilin.sports.modules.dashboard.players

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.activities.AddFavoritePlayersActivity
import dalvilin.sports.activities.FTEditPlayersActivity
import dalvilin.sports.activities.FTPlayersActivity
import dalvilin.sports.activities.SetNotificationsActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.SportsConstants
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource

/**
 * Displays only the resource it is given and reports name saves and deletions through the two
 * suspend callbacks. The screen itself never edits a Team.
 */
@Composable
fun TeamList(
    league: League,
    resource: Resource<Pair<Team, List<Team>>>,
    onSaveTeamName: suspend (newName: String, team: Team?) -> Unit,
    onDeleteTeam: suspend (currentTeam: Team) -> Unit,
) {
    // hooks
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when TeamList leaves the composition, so a
    // save or delete still suspended at that point is cancelled with it.
    val scope = rememberCoroutineScope()
    // showEditDialog and currentTeam work as a pair. With currentTeam null the edit dialog is in
    // create mode and onSaveTeamName receives null; with a team set it is a rename of that team.
    var showEditDialog by remember { mutableStateOf(false) }
    // The delete dialog appears only while this flag is true and currentTeam is non-null.
    var showDeleteDialog by remember { mutableStateOf(false) }
    var currentTeam by remember { mutableStateOf<Team?>(null) }
    // Non-null while the bottom-sheet action menu is open, and holds the team that menu acts on;
    // setting it back to null removes the sheet.
    var actionMenuTeam by remember { mutableStateOf<Team?>(null) }

    // UI
    Box(modifier = Modifier.fillMaxSize()) {
        // The resource decides the whole body of the box: a centered spinner, a centered error
        // message, or the scrolling list.
        when (resource) {
            is Resource.Loading -> Loader()
            is Resource.Error -> ErrorView()
            is Resource.Success -> {
                // Splits the pair into the default (favorites) team and the custom teams. The !!
                // means a Success whose data is null throws here rather than rendering an empty
                // list.
                val (defaultTeam, regularTeams) = resource.data!!

                // Items appear in a fixed order: the favorites header, the default team row, a 16
                // dp gap, the custom-teams header block, then one row per custom team.
                LazyColumn {
                    // favorites team
                    item {
                        Text(
                            "Favorites",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 16.sp,
                            modifier = Modifier.padding(start = 14.dp),
                        )
                    }
                    item {
                        Column {
                            // The default team uses the same cell, action menu and details screen
                            // as custom teams. What the menu offers depends on the team's own
                            // flags, not on which section the row sits in.
                            TeamCell(
                                team = defaultTeam,
                                onClickEdit = { actionMenuTeam = defaultTeam },
                                onClick = { openTeamDetails(context, league, defaultTeam) },
                            )
                            HorizontalDivider()
                        }
                    }

                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // help text and "+create team" button
                    item {
                        // Holds the custom-teams heading and exactly one of two "+create team"
                        // buttons, chosen by whether regularTeams is empty.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    "Custom Teams",
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    fontSize = 16.sp,
                                    modifier = Modifier.padding(start = 20.dp),
                                )

                                // With at least one custom team, the create button sits compactly
                                // beside the heading. With none, the centered button and help text
                                // further down are shown instead.
                                if (regularTeams.isNotEmpty()) {
                                    Card(
                                        modifier = Modifier
                                            .padding(start = 16.dp)
                                            .clickable {
                                                // Clearing currentTeam before opening the dialog
                                                // puts it in create mode, so a team left over from
                                                // an earlier rename or delete is not passed to
                                                // onSaveTeamName.
                                                currentTeam = null
                                                showEditDialog = true
                                            },
                                        colors = CardDefaults.cardColors(
                                            containerColor = MaterialTheme.colorScheme.tertiaryContainer, // Set card background color
                                        ),
                                    ) {
                                        Text(
                                            "+create team",
                                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                                            fontSize = 16.sp,
                                            modifier = Modifier.padding(10.dp),
                                        )
                                    }
                                }
                            }

                            // Empty-list case, e.g. a league with no custom teams yet, which shows
                            // a larger centered create button with a short explanation underneath.
                            if (regularTeams.isEmpty()) {
                                Card(
                                    modifier = Modifier
                                        .padding(top = 16.dp)
                                        .clickable {
                                            // Same create-mode setup as the compact button:
                                            // currentTeam cleared, then the edit dialog shown.
                                            currentTeam = null
                                            showEditDialog = true
                                        },
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.tertiaryContainer, // Set card background color
                                    ),
                                ) {
                                    Text(
                                        "+create team",
                                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                                        fontSize = 16.sp,
                                        modifier = Modifier.padding(10.dp),
                                    )
                                }
                                Text(
                                    "custom teams are a great way to track\nplayers on your fantasy teams",
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.padding(top = 16.dp),
                                )
                            }
                        }
                    }

                    // team list
                    items(regularTeams) { team ->
                        Column {
                            // Each custom row sets actionMenuTeam to its own team for the menu and
                            // passes that same team to openTeamDetails on a tap.
                            TeamCell(
                                team = team,
                                onClickEdit = { actionMenuTeam = team },
                                onClick = { openTeamDetails(context, league, team) },
                            )
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }

    // dialogs
    EditTeamDialog(
        showEditDialog,
        currentTeam,
        onSave = { name: String ->
            scope.launch { onSaveTeamName(name, currentTeam) }
            showEditDialog = false
        },
        onClose = { showEditDialog = false },
    )

    // Each handler closure captures this team, so it still works after the menu clears
    // actionMenuTeam through onClose. onDelete and onEdit copy the team into currentTeam so the
    // dialogs keep their target once the sheet is gone. Activity launches pass the team under
    // "EXTRA_TEAM", and set alerts also passes the custom notification category and the league ID.
    actionMenuTeam?.let { team ->
        TeamActionMenu(
            team = team,
            onDelete = {
                currentTeam = team
                showDeleteDialog = true
            },
            onEdit = {
                currentTeam = team
                showEditDialog = true
            },
            onAddPlayers = {
                val intent = Intent(context, AddFavoritePlayersActivity::class.java)
                intent.putExtra("EXTRA_TEAM", team)
                context.startActivity(intent)
            },
            onRemovePlayers = {
                val intent = Intent(context, FTEditPlayersActivity::class.java)
                intent.putExtra("EXTRA_TEAM", team)
                context.startActivity(intent)
            },
            onSetAlerts = {
                val intent = Intent(context, SetNotificationsActivity::class.java)
                intent.putExtra(
                    "notificationCategory",
                    SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_CUSTOM,
                )
                intent.putExtra("EXTRA_TEAM", team)
                intent.putExtra("leagueID", league.LeagueID)
                context.startActivity(intent)
            },
            onClose = { actionMenuTeam = null },
        )
    }

    // Both conditions are checked because currentTeam is shared with the edit dialog. The menu's
    // onDelete sets currentTeam and the flag together.
    if (showDeleteDialog && currentTeam != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // currentTeam is read again when the coroutine runs. The dialog is
                            // closed only after onDeleteTeam returns, so it stays on screen while
                            // the deletion is suspended.
                            currentTeam?.let { onDeleteTeam(it) }
                            showDeleteDialog = false
                        }
                    },
                ) { Text("Yes") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("No", color = MaterialTheme.colorScheme.onSecondaryContainer)
                }
            },
            title = { Text("Delete Team") },
            text = { Text("Are you sure you want to delete this team?") },
            containerColor = MaterialTheme.colorScheme.primaryContainer,
        )
    }
}

/**
 * Centers a small 24 dp spinner over the full area of the parent box while the resource is
 * loading.
 */
@Composable
private fun Loader() {
    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Shown for Resource.Error. It has no retry action, so leaving this state depends on the caller
 * passing a different resource.
 */
@Composable
private fun ErrorView() {
    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.Center) {
        Text(
            "Failed to load data",
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
        )
    }
}

/**
 * TeamList calls this on every composition, even while hidden, so the remembered text state lives
 * as long as TeamList does. The title and hint switch between create mode (team null) and rename
 * mode.
 */
@Composable
private fun EditTeamDialog(
    show: Boolean,
    team: Team?,
    onSave: (String) -> Unit,
    onClose: () -> Unit,
) {
    // Holds the text being typed; Confirm hands its current value to onSave.
    var newTeamName by remember { mutableStateOf("") }

    if (show) {
        newTeamName = team?.TeamName ?: ""
        // Dismissing by tapping outside or pressing back calls onClose, which only hides the
        // dialog, the same as Cancel.
        Dialog(onDismissRequest = { onClose() }) {
            ElevatedCard(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                ),
            ) {
                Column {
                    Column(modifier = Modifier.fillMaxWidth().padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // "Team Name" when renaming an existing team, "New Team" when creating
                        // one.
                        Text(
                            text = if (team != null) "Team Name" else "New Team",
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 16.sp,
                        )
                        // The "enter team name" hint appears only in create mode.
                        if (team == null) {
                            Text(
                                text = "enter team name",
                                modifier = Modifier.padding(top = 6.dp),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                            )
                        }
                        OutlinedTextField(
                            value = newTeamName,
                            onValueChange = { newTeamName = it },
                            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                        )
                    }
                    HorizontalDivider()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Weight 1f on both buttons splits the row evenly between Cancel and
                        // Confirm.
                        TextButton(onClick = { onClose() }, modifier = Modifier.weight(1f)) { Text("Cancel") }
                        // Sends the text exactly as it stands in the field. Closing the dialog and
                        // launching the save are both left to the caller's onSave.
                        TextButton(onClick = { onSave(newTeamName) }, modifier = Modifier.weight(1f)) { Text("Confirm") }
                    }
                }
            }
        }
    }
}

/**
 * Bottom sheet of actions for one team. Every option calls onClose first and then its own handler,
 * so the sheet is dismissed before the chosen action runs. Which options appear depends on three
 * fields of the team, checked below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamActionMenu(
    team: Team,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onAddPlayers: () -> Unit,
    onRemovePlayers: () -> Unit,
    onSetAlerts: () -> Unit,
    onClose: () -> Unit,
) {
    // The sheet state is remembered while the menu stays composed, which in TeamList is while
    // actionMenuTeam is non-null.
    val sheetState = rememberModalBottomSheetState()
    ModalBottomSheet(
        onDismissRequest = { onClose() },
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.primaryContainer,
    ) {
        Column(modifier = Modifier.padding(bottom = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                team.TeamName,
                modifier = Modifier.padding(6.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 14.sp,
            )
            HorizontalDivider()

            // Teams flagged DefaultTeam get no delete or rename options; only the add, remove and
            // alert actions can appear for them.
            if (!team.DefaultTeam) {
                Text(
                    text = "Delete Team",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // In TeamList, onClose clears actionMenuTeam. The handler that follows
                            // still works because it holds its team through its own closure.
                            onClose()
                            onDelete()
                        }
                        .padding(10.dp),
                    textAlign = TextAlign.Center,
                    color = LocalAppResources.current.redTextColor,
                    fontSize = 16.sp,
                )
                HorizontalDivider()
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onClose()
                            onEdit()
                        }
                        .padding(10.dp),
                    textAlign = TextAlign.Center,
                    text = "Edit Team Name",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 16.sp,
                )
                HorizontalDivider()
            }
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        onClose()
                        // Shown for every team regardless of flags, so it is the one option always
                        // present in the sheet.
                        onAddPlayers()
                    }
                    .padding(10.dp),
                textAlign = TextAlign.Center,
                text = "Add Players",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
            )
            HorizontalDivider()
            // Remove Players is offered only when the team has at least one player. For example,
            // TotalPlayers 0 hides it and 3 shows it.
            if (team.TotalPlayers > 0) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onClose()
                            onRemovePlayers()
                        }
                        .padding(10.dp),
                    textAlign = TextAlign.Center,
                    text = "Remove Players",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 16.sp,
                )
                HorizontalDivider()
            }
            // Set Alerts needs a positive TeamID, so a team with TeamID 0 or below gets no alert
            // option.
            if (team.TeamID > 0) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onClose()
                            onSetAlerts()
                        }
                        .padding(10.dp),
                    textAlign = TextAlign.Center,
                    text = "Set Alerts",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 16.sp,
                )
                HorizontalDivider()
            }
        }
    }
}

/**
 * One row for a team: an edit icon, the name with its player count, and a chevron. The row and the
 * icon have separate click handlers.
 */
@Composable
fun TeamCell(team: Team, onClickEdit: () -> Unit, onClick: () -> Unit) {
    // Tapping the row calls onClick. The edit icon has its own clickable inside the row, and
    // Compose delivers a tap on the icon to that inner handler, so it calls onClickEdit instead of
    // opening the details.
    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onClick() }
            .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // edit icon
        Icon(
            painter = painterResource(id = R.drawable.baseline_edit_24),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier
                .width(20.dp).clickable { onClickEdit() },
        )

        // team name
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp, end = 8.dp)) {
            Text(
                team.TeamName,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
            )
            // Picks the singular or plural form: 0 gives "(no players)", 1 gives "(1 player)" and
            // 12 gives "(12 players)". Any other value, including a negative one, falls to the
            // plural branch.
            Text(
                modifier = Modifier.padding(top = 4.dp, start = 10.dp),
                text = when (team.TotalPlayers) {
                    0 -> "(no players)"
                    1 -> "(1 player)"
                    else -> "(${team.TotalPlayers} players)"
                },
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 16.sp,
            )
        }

        // chevron
        Icon(
            painter = painterResource(id = R.drawable.baseline_chevron_right_24),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
            modifier = Modifier
                .width(20.dp),
        )
    }
}

/**
 * Opens the team's players screen, passing the team under "EXTRA_TEAM" and the league ID under
 * "leagueID", the same keys the set-alerts action in TeamList uses.
 */
internal fun openTeamDetails(context: Context, league: League, team: Team) {
    val intent = Intent(context, FTPlayersActivity::class.java)
    intent.putExtra("EXTRA_TEAM", team)
    intent.putExtra("leagueID", league.LeagueID)
    // TeamList passes its LocalContext here, so the activity is started from whatever context
    // hosts the composition.
    context.startActivity(intent)
}
