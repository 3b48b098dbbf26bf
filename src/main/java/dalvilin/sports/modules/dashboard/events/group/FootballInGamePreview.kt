/*
 * Builds a mock football game in its third period, with scores, possession, down, ball spot,
 * timeouts and a last play. It then shows that game through the detailed scoreboard cell in light
 * and dark Compose previews. ScoreboardCell turns off picks, alerts and decimal odds, and its
 * click handlers do nothing.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.Game

// ── Mock games ─────────────────────────────────────────────────────────

private fun mockFootballGame(
    possession: String = "A",
    down: Int = 2,
    yardsToGo: Int = 7,
    ballSpotField: String = "A",
    ballSpotYard: Int = 34,
    lastPlay: String = "P. Mahomes pass short right to T. Kelce for 8 yards",
    league: Int = 2
) = Game().apply {
    GameID = 1
    League_2 = league; Status = 2
    // 9.0f × 60f gives 540f.
    Period = "3rd"; GameTimeFrac = 9.0f * 60f
    AwayTeamName = "Chiefs"; AwayTeamFullName = "Kansas City Chiefs"
    AwayTeamAbbrev = "KC"; AwayTeamColor = 0xE31837
    AwayScore = 21
    HomeTeamName = "Broncos"; HomeTeamFullName = "Denver Broncos"
    HomeTeamAbbrev = "DEN"; HomeTeamColor = 0xFB4F14
    HomeScore = 17
    // Possession, down, yards to go, ball spot and last play come from the builder's parameters,
    // so each call can set a different drive.
    Possession = possession
    Down = down
    YardsToGo = yardsToGo
    BallSpotField = ballSpotField
    BallSpotYard = ballSpotYard
    AwayTimeoutsRemaining = 2
    HomeTimeoutsRemaining = 3
    LastPlay = lastPlay
}

// ── Previews ───────────────────────────────────────────────────────────

@Composable
private fun ScoreboardCell(game: Game) = DefaultGameItem(
    game = game, hasFeaturedPick = false, alertsEnabled = false, useDetailedGameCell = true,
    useDecimalOdds = false, onClick = {}, onClickInsideEdgeButton = {}, onLongClick = {}
)

/**
 * Both previews draw the same default mock at 420 by 120 dp; only the theme and the background
 * colour differ.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF0F0F0, widthDp = 420, heightDp = 120)
@Composable
private fun FootballScoreboardLightPreview() =
    AppTheme(useDarkTheme = false) { ScoreboardCell(mockFootballGame()) }

@Preview(showBackground = true, backgroundColor = 0xFF121212, widthDp = 420, heightDp = 120)
@Composable
private fun FootballScoreboardDarkPreview() =
    AppTheme(useDarkTheme = true) { ScoreboardCell(mockFootballGame()) }
