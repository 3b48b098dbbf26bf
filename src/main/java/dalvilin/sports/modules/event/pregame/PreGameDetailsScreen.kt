/*
 * Builds the pre-game screen from GameActivityViewModel's game LiveData. It draws nothing until
 * the game is a Success, then lays out one scrolling column. Which sections appear depends on
 * sportId, derived from the game's League_2, and on flags of the view model and the league. Every
 * user action goes out through PreGameCallbacks. Team stats and the banner ad are classic Views
 * hosted with AndroidView. A private observeAsState bridges LiveData into Compose state and
 * removes its observer when it leaves composition.
 */
package dalvilin.sports.modules.event.pregame

import android.content.IntentFilter
import androidx.annotation.AttrRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.R
import dalvilin.sports.adapter.PreGameTeamStatsAdapter
import dalvilin.sports.utilities.DateUtils
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sports.viewmodels.PreGameTeamStats
import dalvilin.sports.views.GameDetailsAdView
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.utils.UIUtils

/**
 * The preview of a game that has not started: teams, time and place, odds, starting pitchers or
 * goalies, the season stats of both teams, and the ways on (picks, lineups, line moves, tickets,
 * bets, playoff bracket, Inside Edge, Fan Wars).
 */
@Composable
fun PreGameDetailsScreen(activityViewModel: GameActivityViewModel, callbacks: PreGameCallbacks) {
    val resource by activityViewModel.game.observeAsState()
    // Loading, Error or no value returns early, so the screen is blank until a game loads.
    val game = (resource as? Resource.Success<Game>)?.data ?: return
    val league = activityViewModel.league
    // sportId selects the sections: 1 gets starting pitchers and lineups, 4 goalies, 1 to 4 team
    // stats, 1 or 2 Inside Edge, and 2 Fan Wars.
    val sportId = League.sportIDFromID(game.League_2)
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        TeamsHeader(game, callbacks)

        // Date and time are joined with two spaces after empty parts are dropped; an empty time
        // leaves only the date.
        Text(
            text = listOf(DateUtils.formatGameDate(game, true, context), DateUtils.formatGameTime(game, context))
                .filter { it.isNotEmpty() }.joinToString("  "),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = attrColor(R.attr.primaryTextColor),
            fontSize = 15.sp
        )
        // Venue and TV rows appear only when the field is non-null, and are shown through
        // toString().
        game.Venue?.let { InfoRow(stringResource(R.string.pregame_venue), it.toString()) }
        game.TVStations?.let { InfoRow(stringResource(R.string.pregame_tv), it.toString()) }

        // Odds are hidden for virtual leagues and when both Favorite and OverUnder are null;
        // inside the section, each row needs its own field.
        if (!league.isVirtualLeague && (game.Favorite != null || game.OverUnder != null)) {
            SectionTitle(stringResource(R.string.pregame_odds))
            if (game.Favorite != null) {
                // The line is shown in decimal odds when the view model's useDecimalOdds flag is
                // set.
                InfoRow(stringResource(R.string.pregame_line), game.getLineText(false, activityViewModel.useDecimalOdds))
            }
            if (game.OverUnder != null) {
                InfoRow(stringResource(R.string.pregame_over_under), game.getOverUnderText(false))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = callbacks.onLineHistory) {
                    Text(stringResource(R.string.pregame_line_moves), color = attrColor(R.attr.primaryTextColor))
                }
                if (activityViewModel.showPlaceBetButton) {
                    OutlinedButton(onClick = callbacks.onPlaceBet) {
                        Text(stringResource(R.string.pregame_place_bet), color = attrColor(R.attr.primaryTextColor))
                    }
                }
            }
        }

        // Pitcher rows are always drawn for sportId 1, even with missing data: a null name shows
        // the not-available string, and the record may be empty.
        if (sportId == 1) {
            SectionTitle(stringResource(R.string.lineup_activity_starting_pitcher))
            StarterRow(game.AwayTeamAbbrev, game.AwayStartingPitcherID, game.AwayStartingPitcherName,
                pitcherRecord(game.AwayStartingPitcherWins, game.AwayStartingPitcherLosses, game.AwayStartingPitcherERA), callbacks)
            StarterRow(game.HomeTeamAbbrev, game.HomeStartingPitcherID, game.HomeStartingPitcherName,
                pitcherRecord(game.HomeStartingPitcherWins, game.HomeStartingPitcherLosses, game.HomeStartingPitcherERA), callbacks)
            OutlinedButton(onClick = callbacks.onBaseballLineups, content = lineupsButtonContent)
        }
        // The section needs at least one goaltender, and each row is drawn only for a goaltender
        // that is present.
        if (sportId == 4 && (game.AwayStartingGoaltender != null || game.HomeStartingGoaltender != null)) {
            SectionTitle(stringResource(R.string.pregame_starting_goalies))
            game.AwayStartingGoaltender?.let {
                StarterRow(game.AwayTeamAbbrev, it.playerId, it.playerName, goalieRecord(it.wins, it.losses, it.goalsAgainstAvg), callbacks)
            }
            game.HomeStartingGoaltender?.let {
                StarterRow(game.HomeTeamAbbrev, it.playerId, it.playerName, goalieRecord(it.wins, it.losses, it.goalsAgainstAvg), callbacks)
            }
        }

        if (sportId in 1..4) {
            TeamStats(activityViewModel, game)
        }

        SectionTitle(stringResource(R.string.pregame_more))
        ActionButton(stringResource(R.string.pregame_make_picks)) {
            // Picks need both teams; a game whose teams are not set yet is refused.
            if (game.AwayTeamID > 0 && game.HomeTeamID > 0) callbacks.onMakePicks()
            else callbacks.onInvalidPickTeamId(context.getString(R.string.pregame_picks_teams_not_set))
        }
        if (sportId == 1 || sportId == 2) {
            ActionButton(stringResource(R.string.pregame_inside_edge_reasons), callbacks.onInsideEdgeReasons)
        }
        // The bracket button needs both a playoff game and a league with a PlayoffSeason.
        if (game.IsPlayoffGame && league.PlayoffSeason != null) {
            ActionButton(stringResource(R.string.pregame_playoff_bracket), callbacks.onPlayoffBracket)
        }
        // The two ticket buttons are independent: true is passed for the GameTime link and false
        // for the ticket network link.
        if (activityViewModel.gameTimeURL != null) {
            ActionButton(stringResource(R.string.pregame_tickets_gametime)) { callbacks.onBuyTickets(true) }
        }
        if (activityViewModel.ticketNetworkURL != null) {
            ActionButton(stringResource(R.string.pregame_tickets)) { callbacks.onBuyTickets(false) }
        }
        if (sportId == 2) {
            ActionButton(stringResource(R.string.pregame_fan_wars), callbacks.onPostGame)
        }

        // The banner is composed only for non-premium users.
        if (!activityViewModel.isPremium) {
            PreGameBannerAd()
        }
        Spacer(Modifier.height(24.dp))
    }
}

/** A theme attribute's colour (e.g. R.attr.primaryTextColor). */
@Composable
fun attrColor(@AttrRes attr: Int): Color = Color(UIUtils.getAttributeColor(LocalContext.current, attr))

/**
 * remember(this) seeds the state with the LiveData's current value, so the first frame already
 * shows any value it holds. The effect is keyed on both the LiveData and the owner, so a change of
 * either re-registers the observer. Updates arrive only while the owner's lifecycle is at least
 * STARTED.
 */
@Composable
private fun <T> LiveData<T>.observeAsState(): State<T?> {
    val owner = LocalLifecycleOwner.current
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this, owner) {
        val observer = Observer<T> { state.value = it }
        observe(owner, observer)
        // Removing the observer on dispose stops updates to a state that is no longer composed.
        onDispose { removeObserver(observer) }
    }
    return state
}

@Composable
private fun TeamsHeader(game: Game, callbacks: PreGameCallbacks) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // onTeamClick receives false for the away team and true for the home team.
        TeamColumn(game.AwayTeamName, Functions.getTeamLogoFullUrl(context, game.AwayTeamID)) { callbacks.onTeamClick(false) }
        Text(stringResource(R.string.games_app_widget_at), color = attrColor(R.attr.secondaryTextColor), fontSize = 16.sp)
        TeamColumn(game.HomeTeamName, Functions.getTeamLogoFullUrl(context, game.HomeTeamID)) { callbacks.onTeamClick(true) }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TeamColumn(name: String?, logoUrl: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GlideImage(model = logoUrl, contentDescription = name, modifier = Modifier.size(56.dp))
        Text(name ?: "", color = attrColor(R.attr.primaryTextColor), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun SectionTitle(title: String) {
    Column {
        // The title colour comes from the Material colour scheme, unlike the theme-attribute
        // colours used elsewhere on this screen.
        Text(title, color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f), color = attrColor(R.attr.secondaryTextColor), fontSize = 14.sp)
        Text(value, color = attrColor(R.attr.primaryTextColor), fontSize = 14.sp)
    }
}

@Composable
private fun StarterRow(teamAbbrev: String?, playerId: Int?, name: String?, record: String, callbacks: PreGameCallbacks) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = playerId != null) { playerId?.let { callbacks.onPlayerClick(it) } }
            .padding(vertical = 4.dp)
    ) {
        // The weights 0.25, 0.45 and 0.3 add up to the full width.
        Text(teamAbbrev ?: "", modifier = Modifier.weight(0.25f), color = attrColor(R.attr.secondaryTextColor), fontSize = 14.sp)
        Text(name ?: stringResource(R.string.abbr_not_available), modifier = Modifier.weight(0.45f),
            color = attrColor(R.attr.primaryTextColor), fontSize = 14.sp)
        Text(record, modifier = Modifier.weight(0.3f), textAlign = TextAlign.End,
            color = attrColor(R.attr.secondaryTextColor), fontSize = 13.sp)
    }
}

/**
 * For example, 10 wins, 5 losses and an ERA of 3.456 give "10-5, 3.46 ERA". The record is left out
 * unless both counts exist, all nulls give an empty string, and the default locale may print a
 * comma as the decimal separator.
 */
private fun pitcherRecord(wins: Int?, losses: Int?, era: Float?): String =
    listOfNotNull(
        if (wins != null && losses != null) "$wins-$losses" else null,
        era?.let { String.format(java.util.Locale.getDefault(), "%.2f ERA", it) }
    ).joinToString(", ")

/**
 * This matches pitcherRecord but labels the average GAA; for example, null wins and 2.5 give "2.50
 * GAA".
 */
private fun goalieRecord(wins: Int?, losses: Int?, gaa: Float?): String =
    listOfNotNull(
        if (wins != null && losses != null) "$wins-$losses" else null,
        gaa?.let { String.format(java.util.Locale.getDefault(), "%.2f GAA", it) }
    ).joinToString(", ")

@Composable
private fun ActionButton(title: String, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(title, color = attrColor(R.attr.primaryTextColor), fontSize = 15.sp)
    }
}

/** Season stats of both teams side by side with their league ranks, through PreGameTeamStatsAdapter. */
@Composable
private fun TeamStats(activityViewModel: GameActivityViewModel, game: Game) {
    // getPreGameTeamStats is called again only when the GameID changes, not on every
    // recomposition.
    val liveData = remember(game.GameID) { activityViewModel.getPreGameTeamStats(game) }
    // Until stats arrive, nothing is drawn, not even the section title.
    val stats: PreGameTeamStats = liveData.observeAsState().value ?: return
    SectionTitle(stringResource(R.string.pregame_team_stats))
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                // With nested scrolling off, the enclosing scrollable column handles the
                // scrolling.
                isNestedScrollingEnabled = false
            }
        },
        update = { recyclerView ->
            recyclerView.adapter = PreGameTeamStatsAdapter(game, stats.away, stats.home, stats.totalTeams)
        }
    )
}

/**
 * The pre-game banner; without ad consent yet, it is requested once consent resolves.
 */
@Composable
private fun PreGameBannerAd() {
    val context = LocalContext.current
    // remember keeps one ad view across recompositions; it is handed to AndroidView as is.
    val adView = remember { GameDetailsAdView(context) }
    AndroidView(modifier = Modifier.fillMaxWidth(), factory = { adView })
    DisposableEffect(adView) {
        // Consent is read once, when the effect starts; later changes arrive only through the
        // receiver.
        if (ConsentManager.canRequestAds) {
            adView.requestPreGameBannerAd()
            // In this branch, disposal destroys the ads.
            onDispose { adView.destroyAds() }
        } else {
            val receiver = ConsentRetryReceiver {
                // The broadcast alone is not enough: consent is checked again, and without it no
                // ad is requested.
                if (ConsentManager.canRequestAds) adView.requestPreGameBannerAd()
            }
            ContextCompat.registerReceiver(
                context, receiver,
                IntentFilter(ConsentManager.ACTION_ADS_CONSENT_RESOLVED),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            ConsentRetryDisposable(context, receiver)
        }
    }
}
