/*
 * Shows a player search for one league. PlayerList draws a search field whose text and changes
 * belong to the caller, then picks the body from the players Resource: a hint, a spinner, an
 * error, or a lazy list filtered to this league. Each PlayerRow shows a circular headshot loaded
 * with Glide, the full name, and position and team, and a tap opens PlayerDetailsActivity through
 * openPlayerDetails. Message, Loader and ErrorView are the centered placeholders shared by the
 * non-list states.
 */
package dalvilin.sports.modules.dashboard.players

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.R
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions

/**
 * "Find Players": a search field and the players of this league whose names match. Null players
 * means nothing has been searched yet (fewer than two characters typed).
 */
@Composable
fun PlayerList(
    league: League,
    players: Resource<List<Player>>?,
    searchText: String,
    onSearchTextChanged: (String) -> Unit
) {
    // Captured here for the row click lambdas, which launch the detail screen outside composition.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize()) {
        // The field keeps no state of its own: each keystroke goes to onSearchTextChanged, and the
        // shown text changes only when the caller passes a new searchText. Transparent indicator
        // colors remove the underline.
        TextField(
            value = searchText,
            onValueChange = onSearchTextChanged,
            placeholder = { Text("Search players") },
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.baseline_search_24),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp)
        )

        // Each state replaces the whole area below the field; the field itself stays in place.
        when (players) {
            null -> Message("Enter at least 2 letters of a player's name")
            is Resource.Loading -> Loader()
            is Resource.Error -> ErrorView()
            is Resource.Success -> {
                // The search covers every league; only this league's players are listed.
                val leaguePlayers = players.data!!.filter { it.team?.League == league.LeagueID }
                // A player with no team never matches the league filter, so a non-empty search
                // result can still end in "No players found".
                if (leaguePlayers.isEmpty()) {
                    Message("No players found")
                } else {
                    // LazyColumn composes only the rows in view, so a long result list does not
                    // compose every row at once.
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(leaguePlayers) { player ->
                            PlayerRow(player) { openPlayerDetails(context, league, player) }
                            // Every row, including the last, is followed by a divider.
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PlayerRow(player: Player, onClick: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The image is clipped to a circle before the background is drawn, so the secondary color
        // fills the circle while the image loads or if it fails.
        GlideImage(
            model = Functions.getPlayerURL(context, player.playerId, true),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.secondaryContainer)
        )
        // With weight(1f) the text column takes the width left after the 40dp image.
        Column(Modifier.padding(start = 10.dp).weight(1f)) {
            Text(
                text = "${player.firstName} ${player.lastName}",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp
            )
            // An empty or null position and a missing team are dropped. A player with position "G"
            // and a team shows "G - " followed by the team name; with an empty position only the
            // team name shows; with neither the line is empty.
            val details = listOfNotNull(player.position?.takeIf { it.isNotEmpty() }, player.team?.TeamName)
            Text(
                text = details.joinToString(" - "),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 13.sp
            )
        }
    }
}

@Composable
private fun Message(text: String) {
    // The 48dp top padding drops the text below the field, and the side padding lets long text
    // wrap centered.
    Box(Modifier.fillMaxWidth().padding(top = 48.dp, start = 20.dp, end = 20.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Passes the player's ID and this screen's league ID, not the player's team league.
 */
private fun openPlayerDetails(context: Context, league: League, player: Player) {
    PlayerDetailsActivity.launch(context, player.playerId, league.LeagueID)
}

@Composable
private fun Loader() {
    // Uses the same 48dp top padding as Message, so the spinner appears where the messages do.
    Box(Modifier.fillMaxWidth().padding(top = 48.dp), contentAlignment = Alignment.Center) {
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

@Composable
private fun ErrorView() {
    // Always shows this fixed text; the Error's message is not displayed.
    Message("Failed to load data")
}
