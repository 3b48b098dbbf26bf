/*
 * Builds the Compose screen for a golf tournament leaderboard: a pull-to-refresh list that shows
 * the tournament's details first, then a header row and one row per player, then a loading footer
 * that asks the caller for more players. The caller owns the data, the refresh flag and the paging
 * flag, and gets called back through onRefresh and onLoadMore. The only state kept here is whether
 * the round-by-round columns or the summary columns are showing. That choice is shared between the
 * header and every player row. TournamentInfoView turns the tournament's numeric status codes into
 * a label and a colour, and getRoundStrokes turns a player's round into display text.
 */
package dalvilin.sports.modules.leaderboard

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.GolfTournamentPlayer

@Composable
fun PlayersList(
    tournament: GolfTournament,
    players: List<GolfTournamentPlayer>,
    noResultsText: String,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit
) {
    // Shared toggle for summary versus per-round columns, flipped by the header arrows and passed
    // to every player row. Because it uses remember rather than rememberSaveable, it survives
    // recomposition but goes back to false when the activity is recreated.
    val showRounds = remember{mutableStateOf(false)}

    val refreshState = rememberPullToRefreshState()

    // The spinner is driven only by the caller's isRefreshing flag, so onRefresh must lead the
    // caller to set it true and then false again, or the indicator stays or never shows.
    PullToRefreshBox(
        state = refreshState,
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
    ) {
        LazyColumn(Modifier.fillMaxSize()){
            // The tournament header is the first item in every case, so it stays visible above
            // both the player list and the no-results message.
            item{
                TournamentInfoView(tournament)
            }
            if (players.isNotEmpty()){
                // Round columns are capped at five and include playoff rounds. For example, 4
                // rounds plus 1 playoff gives 5, and 4 plus 2 gives 6, which is clamped to 5.
                val numberOfRounds = tournament.TotalRounds + tournament.PlayoffRounds
                val maxrounds = if (numberOfRounds > 5) 5 else numberOfRounds
                val playoffRounds = tournament.PlayoffRounds
                val totalRounds = tournament.TotalRounds

                item {
                    Row(
                        Modifier
                            .height(24.dp)
                            .background(MaterialTheme.colorScheme.secondaryContainer)
                            .padding(start = 6.dp, end = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // In summary mode the 170dp spacer leaves room for the player columns of
                        // each row, followed by three 40dp columns and an arrow that switches to
                        // round mode.
                        if (!showRounds.value) {
                            Spacer(Modifier.width(170.dp))
                            Text(
                                text = "Curr",
                                Modifier
                                    .padding(start = 6.dp)
                                    .width(40.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,
                            )
                            Text(
                                text = "Thru",
                                Modifier
                                    .padding(start = 6.dp)
                                    .width(40.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,

                                )
                            Text(
                                text = "Total",
                                Modifier
                                    .padding(start = 6.dp)
                                    .width(40.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,
                            )
                            Icon(
                                painterResource(id = R.drawable.baseline_keyboard_arrow_right_24),
                                contentDescription = null,
                                Modifier
                                    .padding(start = 6.dp)
                                    .width(24.dp)
                                    .clickable {
                                        showRounds.value = true
                                    },
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        } else {
                            // The spacer is 146dp plus the 24dp back arrow, so the round columns
                            // start at the same 170dp offset as the summary columns.
                            Spacer(Modifier.width(146.dp))
                            // The same right-arrow drawable is mirrored horizontally with
                            // scale(-1f, 1f) to point left, and tapping it returns to summary
                            // mode.
                            Icon(
                                painterResource(id = R.drawable.baseline_keyboard_arrow_right_24),
                                contentDescription = null,
                                Modifier
                                    .width(24.dp)
                                    .scale(-1f, 1f)
                                    .clickable {
                                        showRounds.value = false
                                    },
                                tint = MaterialTheme.colorScheme.primary
                            )
                            // R1 through R3 are always drawn, whatever maxrounds is, so a
                            // tournament with fewer rounds still gets three round headers.
                            Text(
                                text = "R1",
                                Modifier
                                    .padding(start = 2.dp)
                                    .width(30.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,

                                )
                            Text(
                                text = "R2",
                                Modifier
                                    .padding(start = 2.dp)
                                    .width(30.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,

                                )
                            Text(
                                text = "R3",
                                Modifier
                                    .padding(start = 2.dp)
                                    .width(30.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,

                                )
                            // The fourth column is a playoff when the event has three regulation
                            // rounds. For example, 3 regulation rounds plus 1 playoff gives
                            // maxrounds 4, labelled "PO".
                            if (maxrounds >= 4) {
                                val text =
                                    if (playoffRounds > 0 && totalRounds == 3) "PO" else "R4"
                                Text(
                                    text = text,
                                    Modifier
                                        .padding(start = 2.dp)
                                        .width(30.dp),
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    textAlign = TextAlign.Center,
                                    fontSize = 14.sp,

                                    )
                            }
                            // The fifth column is labelled "PO" when there are playoffs after
                            // three or four regulation rounds. For example, 4 regulation plus 1
                            // playoff shows R4 and then PO, while 3 plus 2 shows PO in both the
                            // fourth and fifth columns.
                            if (maxrounds >= 5) {
                                val text =
                                    if (playoffRounds > 0 && (totalRounds == 3 || totalRounds == 4)) "PO" else "R5"
                                Text(
                                    text = text,
                                    Modifier
                                        .padding(start = 2.dp)
                                        .width(30.dp),
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    textAlign = TextAlign.Center,
                                    fontSize = 14.sp,

                                    )
                            }
                            Text(
                                text = "Tot",
                                Modifier
                                    .padding(start = 2.dp)
                                    .width(30.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,

                                )
                        }
                    }
                }
                // Each row gets the same maxrounds and the shared toggle, so its cells match
                // whichever header layout is active.
                items(players){player ->
                    playersListItem(Modifier, player, maxrounds, showRounds)
                }
                // The footer exists only while the caller says more pages are available, so
                // dropping canLoadMore to false removes it and stops further requests.
                if (canLoadMore) {
                    item{
                        // Keyed on a constant, this effect runs once each time the footer item
                        // enters composition. A LazyColumn composes that item when the user
                        // scrolls to the end, so onLoadMore fires on reaching the bottom. It fires
                        // again only if the item leaves and re-enters composition, such as after
                        // new players push it off-screen and the user scrolls back down.
                        LaunchedEffect(true){
                            onLoadMore()
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(4.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = stringResource(R.string.loading),
                                    modifier = Modifier.padding(end = 4.dp),
                                    fontSize = 14.sp,
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                )
                                Box(contentAlignment = Alignment.TopStart) {
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .width(24.dp)
                                            .height(24.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else{
                // Shown only when the player list is empty, below the tournament header, using the
                // caller-supplied message.
                item{
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 30.dp, end = 20.dp), contentAlignment = Alignment.Center) {
                        Text(
                            text = noResultsText, fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Looks up the first round whose RoundNumber matches, not the list index. It returns "" when
 * Rounds is null, when no round matches, or when that round has no Strokes. For example, a round
 * numbered 2 with 70 strokes gives "70".
 */
internal fun getRoundStrokes(player: GolfTournamentPlayer, round: Int): String {
    return player.Rounds?.find{ item-> item.RoundNumber == round}?.Strokes?.toString() ?: ""
}


/**
 * Header block with the tournament's name, location, date range, par and a coloured status line,
 * followed by a divider.
 */
@Composable
fun TournamentInfoView(tournament: GolfTournament)
{
    // Maps numeric status codes to labels. Unknown codes produce an empty label, so the status
    // line shows only its prefix.
    val status = when (tournament.Status) {
        1 -> {
            "Scheduled"
        }
        2 -> {
            // A live tournament with a known current round shows something like "Round 3 in
            // progress". An unmatched currentRoundStatus leaves only "Round 3" with a trailing
            // space, and a null currentRound falls back to "Live".
            if (tournament.currentRound != null){
                val roundText = when (tournament.currentRoundStatus){
                    1 -> "scheduled"
                    2 -> "in progress"
                    3 -> "completed"
                    4 -> "delayed"
                    else-> "" }
                "Round ${tournament.currentRound} ${roundText}"
            }
            else {
                "Live"
            }
        }
        3 -> {
            "Final"
        }
        4 -> {
            "Delayed"
        }
        5 -> {
            "Postponed"
        }
        6 -> {
            "Cancelled"
        }
        7 -> {
            "Suspended"
        }
        else -> ""
    }
    // Colour follows the same status codes. Live, delayed and suspended (2, 4, 7) use the app's
    // green, final (3) uses its primary tint, postponed and cancelled (5, 6) use red, and
    // scheduled or unknown codes use the theme's default text colour.
    val statusColor = when (tournament.Status) {
        1 -> {
            MaterialTheme.colorScheme.onPrimaryContainer
        }
        2, 4, 7 -> {
            LocalAppResources.current.greenTextColor
        }
        3 -> {
            LocalAppResources.current.primaryTintColor
        }
        5, 6 -> {
            LocalAppResources.current.redTextColor
        }
        else -> MaterialTheme.colorScheme.onPrimaryContainer
    }
    Column{
        Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondaryContainer).padding(6.dp)) {
            Text(
                text = tournament.Name,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            Text(text = tournament.Location, Modifier.padding(top = 5.dp), fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer,)
            Row(Modifier.padding(top = 5.dp)) {
                // Android's DateFormat with the "MMM d" pattern gives a short month and day, such
                // as "Mar 7 - Mar 10". No year is shown, so events in different years look alike.
                val startDate = DateFormat.format("MMM d", tournament.startDate)
                val endDate = DateFormat.format("MMM d", tournament.endDate)
                Text(text = "$startDate - $endDate", fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onPrimaryContainer)
                // A par of zero or below gives an empty string. The Text is still composed with
                // its 20dp start padding, so the row layout stays the same.
                val par = if (tournament.Par > 0)"par: "+tournament.Par else ""
                Text(
                    text = par,
                    modifier = Modifier.padding(start = 20.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
            Row (Modifier.padding(top = 5.dp)){
                Text(text = "status:  ", fontSize = 14.sp, color = MaterialTheme.colorScheme.onPrimaryContainer)
                Text(text = status, fontSize = 14.sp, color = statusColor)
            }
        }
        // The divider separates this header from the column header row or the no-results message
        // that follows in the list.
        HorizontalDivider()
    }
}
