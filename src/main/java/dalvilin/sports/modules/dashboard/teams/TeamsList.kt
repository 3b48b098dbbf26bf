/*
 * Renders a scrollable list of teams in one of two modes: a flat list where each row shows its own
 * favorite state and alert marker, or titled groups whose rows are all drawn as favorites.
 * TeamsList works out each row's position and flags and passes them to TeamCell, which draws the
 * card, star toggle, logo, name and alert slot. Tapping a row calls showTeamDetails, which starts
 * TeamActivity with the team's identifiers as extras. Tapping the star hands the team back through
 * the caller's onToggleFavorite, so the caller owns the favorites state and must recompose with an
 * updated favoriteTeams.
 */
package dalvilin.sports.modules.dashboard.teams

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage

import java.util.HashMap
import java.util.LinkedList

import dalvilin.sports.R
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions

@Composable
fun TeamsList(teamsGroups: List<TeamsGroup>? = null, teams: List<Team>? = null, favoriteTeams: List<Int>, teamNotificationsDict: HashMap<Int, LinkedList<Int>>, onToggleFavorite: (Team) -> (Unit)) {
    // The context is read here during composition because the click lambdas that call
    // showTeamDetails run outside composition, where LocalContext.current cannot be read.
    val context = LocalContext.current

    Box {
        LazyColumn(modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth()) {

            item {
                leadingItem()
            }

            // A non-null teams list takes precedence and teamsGroups is then ignored; if both are
            // null, only the leading and trailing items are shown.
            if (teams != null) {
                itemsIndexed(teams) { index, team ->
                    val isFirstItem = index == 0
                    // These flags drive TeamCell's corner rounding: with three teams, index 0 gets
                    // rounded top corners, index 2 rounded bottom corners, and index 1 stays
                    // square; a single team is both first and last, so all four corners round.
                    val isLastItem = index == teams.size - 1
                    // contains scans the whole favorites list once per row as it is composed.
                    val isFavorite = favoriteTeams.contains(team.TeamID)
                    // A team with no map entry gives null, and isNullOrEmpty treats that the same
                    // as an empty list, so both mean no alert marker.
                    val hasAlerts = (!teamNotificationsDict[team.TeamID].isNullOrEmpty())

                    TeamCell(
                        team = team,
                        isFirstItem = isFirstItem,
                        isLastItem = isLastItem,
                        isFavorite = isFavorite,
                        hasAlerts = hasAlerts,
                        onClick = { showTeamDetails(context, team) },
                        onToggleFavorite = { onToggleFavorite(team) }
                    )
                }
            } else if (teamsGroups != null) {
                // Each group adds a header, its rows and an end item to the lazy list; positions
                // are counted within the group, so every group forms its own rounded block.
                for (teamsGroup in teamsGroups) {

                    item {
                        Text(
                            modifier = Modifier
                                .padding(start = 16.dp, bottom = 6.dp),
                            text = teamsGroup.title,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp
                        )
                    }

                    itemsIndexed(teamsGroup.teams) { index, team ->
                        val isFirstItem = index == 0
                        val isLastItem = index == teamsGroup.teams.size - 1
                        // Grouped rows always show the filled star, and since hasAlerts is not
                        // passed it stays false, so the alert marker never appears in this mode.
                        val isFavorite = true

                        TeamCell(
                            team = team,
                            isFirstItem = isFirstItem,
                            isLastItem = isLastItem,
                            isFavorite = isFavorite,
                            onClick = { showTeamDetails(context, team) },
                            onToggleFavorite = { onToggleFavorite(team) }
                        )
                    }

                    item {
                        groupEndItem()
                    }
                }
            }

            item {
                trailingItem()
            }
        }
    }
}

@Composable
fun TeamCell(team: Team, isFirstItem: Boolean? = false, isLastItem: Boolean? = false, isFavorite: Boolean, hasAlerts: Boolean? = false, onClick: () -> (Unit), onToggleFavorite: () -> (Unit)) {
    // Only the top corners of the first cell and the bottom corners of the last cell are rounded
    val shape = RoundedCornerShape(
        topStart = if (isFirstItem == true) 12.dp else 0.dp,
        topEnd = if (isFirstItem == true) 12.dp else 0.dp,
        bottomStart = if (isLastItem == true) 12.dp else 0.dp,
        bottomEnd = if (isLastItem == true) 12.dp else 0.dp
    )

    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        // clickable comes before padding, so the padded area is also part of the tap target.
        Row(modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {

            val context = LocalContext.current

            // The star has its own clickable, so a tap on it toggles the favorite instead of
            // opening the team details.
            Icon(
                painter = if (isFavorite) painterResource(R.drawable.baseline_star_24) else painterResource(R.drawable.baseline_star_outline_24),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { onToggleFavorite() }
                    .padding(2.dp),
                tint = if (isFavorite) LocalAppResources.current.primaryTintColor else MaterialTheme.colorScheme.onSecondaryContainer
            )

            GlideImage(
                model = Functions.getTeamLogoFullUrl(context, team.TeamID),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 12.dp, end = 12.dp)
                    .size(20.dp)
            )

            Text(modifier = Modifier.weight(1f), text = team.TeamName, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp)

            // The 12dp box is laid out even without an alert, keeping the space at the row's end
            // the same whether or not the icon is drawn.
            Box(modifier = Modifier
                .padding(start = 12.dp)
                .size(12.dp)) {
                if (hasAlerts == true) {
                    Icon(
                        painter = painterResource(id = R.drawable.alert_icon),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = LocalAppResources.current.primaryTintColor
                    )
                }
            }
        }
    }
}

/**
 * The extras are keyed by plain strings, so whatever reads them in TeamActivity has to use these
 * exact names.
 */
private fun showTeamDetails(context: Context, team: Team) {
    val intent = Intent(context, TeamActivity::class.java)
    intent.putExtra("teamID", team.TeamID)
    intent.putExtra("teamName", team.TeamName)
    intent.putExtra("teamNickname", team.Nickname)
    intent.putExtra("leagueID", team.League)
    context.startActivity(intent)
}
