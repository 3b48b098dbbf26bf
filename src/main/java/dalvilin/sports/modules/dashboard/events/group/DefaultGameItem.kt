/*
 * Draws one game as a clickable list cell. The composable first works out every display value from
 * the Game's status code, sport ID and league ID: status text, scores or records, bold flags,
 * detail lines, badges and possession flags. It stores them in plain local variables and then lays
 * them out as a block of teams and a block of details. These locals are rebuilt on every
 * recomposition. The only remembered state is a tracker that carries the last game ID, ball
 * signature and down between updates of the field view. TeamRow draws one team line, and its
 * fixed-width score column lines up with the status column. For sport ID 5 the first row is the
 * home team; for other sports it is the away team.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import java.util.Locale
import kotlin.math.ceil
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sports.theme.md_theme_dark_blue_text
import dalvilin.sports.theme.md_theme_dark_green_text
import dalvilin.sports.theme.md_theme_dark_red_text
import dalvilin.sports.utilities.DateUtils
import dalvilin.sports.views.FootballFieldView
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * Game list cell showing both teams with scores or records, the game status
 * and, for detailed cells, sport-specific detail rows.
 */
@Composable
fun DefaultGameItem(
    game: Game,
    alertsEnabled: Boolean,
    hasFeaturedPick: Boolean,
    useDetailedGameCell: Boolean,
    useDecimalOdds: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onClickInsideEdgeButton: () -> Unit
) {
    // clickable comes before padding in the chain, so the 6dp padding is part of the tap and
    // long-press area. Moving padding first would shrink the hit area to the inner content.
    val mainModifier = Modifier
        .combinedClickable(
            onLongClick = onLongClick,
            onClick = onClick
        )
        .padding(6.dp)

    // All the derived values below are computed inside this Column's content lambda. They are
    // recomputed whenever that content recomposes with a new Game, and nothing is cached except
    // ballSpotTracker.
    Column(
        modifier = mainModifier
    ) {
        //-----------------------//
        // derived variables     //
        //-----------------------//
        val ballSpotTracker = remember { FootballFieldTracker() }

        // Every branch below depends on these two IDs. leagueID chooses league-specific detail
        // rows and clock formats, and sportID, found through League.sportIDFromID, chooses the
        // sport-wide layout and row order.
        val leagueID = game.League_2
        val sportID = League.sportIDFromID(leagueID)
        val context = LocalContext.current
        val gameStatus = game.Status

        //----------------//
        // UI variables   //
        //----------------//
        var firstTeamIsBold = false
        // The bold flags start false and are set only for status 3. For every other status, both
        // team names stay at normal weight.
        var secondTeamIsBold = false
        // The scores stay null unless the status is 2, 3, 4 or 7. A null score makes TeamRow leave
        // out its score column, so the name area takes that width instead.
        var firstTeamScore: String? = null
        var secondTeamScore: String? = null
        // Any status not handled below (anything other than 1 to 7) keeps this empty string, and
        // the status column is blank.
        var gameStatusText = ""
        var firstTeamRecordText: String? = null
        var secondTeamRecordText: String? = null
        var seriesDetailsText: String? = null
        var footballLineText: String? = null
        var footballOverUnderText: String? = null
        var footballDownDistanceText: String? = null
        var footballAwayTotalYardsText: String? = null
        var footballHomeTotalYardsText: String? = null
        var footballHalftimeLineText: String? = null
        var footballHalftimeOverUnderText: String? = null
        var hockeyAwayShotsOnGoalText: String? = null
        var hockeyHomeShotsOnGoalText: String? = null
        var hockeyAwayStatsLeaderText: String? = null
        var hockeyHomeStatsLeaderText: String? = null

        // For status 1 the cell shows the scheduled time and team records (or a series line)
        // instead of scores.
        if (gameStatus == 1) {
            // Sport 2 gets the date and time on two lines inside the 80dp status column. Every
            // other sport shows only the time.
            gameStatusText = if (sportID == 2) {
                String.format(
                    "%s\n%s",
                    DateUtils.formatGameDate(game, false, context),
                    DateUtils.formatGameTime(game, context)
                )
            } else {
                DateUtils.formatGameTime(game, context)
            }

            // Sports other than 5 list the away team first and use wins-losses[-ties] order. Sport
            // 5 takes the else branch, which puts the home team first.
            if (sportID != 5) {
                // In a detailed cell, leagues 4 and 6 with season type 3 get a series line instead
                // of records. Records are never built in that case, so both record slots stay
                // null.
                if (useDetailedGameCell && game.SeasonType == 3 && (leagueID == 4 || leagueID == 6)) {
                    seriesDetailsText = when {
                        // The leader's win total is printed first. For example, away 3 wins and
                        // home 1 gives "<away name> leads series 3-1". Equal wins such as 2-2 fall
                        // through to "series tied 2-2".
                        game.AwayTeamWins > game.HomeTeamWins -> String.format(
                            Locale.US,
                            "%s leads series %d-%d",
                            game.AwayTeamName,
                            game.AwayTeamWins,
                            game.HomeTeamWins
                        )
                        game.HomeTeamWins > game.AwayTeamWins -> String.format(
                            Locale.US,
                            "%s leads series %d-%d",
                            game.HomeTeamName,
                            game.HomeTeamWins,
                            game.AwayTeamWins
                        )
                        else -> String.format(
                            Locale.US,
                            "series tied %d-%d",
                            game.AwayTeamWins,
                            game.HomeTeamWins
                        )
                    }
                } else if (game.AwayTeamWins > 0 || game.AwayTeamLosses > 0 || (game.AwayTeamTies ?: 0) > 0) {

                    // Set first team record
                    firstTeamRecordText = if ((game.AwayTeamTies ?: 0) > 0) {
                        // The guard above checks only the away team's numbers. If the away team
                        // has no wins, losses or ties, neither record is built, whatever the home
                        // team's numbers are. Ties appear as a third figure only when they are
                        // above zero, for example 10-5-2.
                        String.format(
                            Locale.US,
                            "%d-%d-%d",
                            game.AwayTeamWins,
                            game.AwayTeamLosses,
                            game.AwayTeamTies
                        )
                    } else {
                        // With no ties the record is two figures, for example 10-5. A null tie
                        // count is treated as zero here.
                        String.format(
                            Locale.US,
                            "%d-%d",
                            game.AwayTeamWins,
                            game.AwayTeamLosses
                        )
                    }

                    // Set second team record
                    secondTeamRecordText = if ((game.HomeTeamTies ?: 0) > 0) {
                        // The home team's format is chosen from its own tie count. So one row can
                        // show W-L-T while the other shows W-L.
                        String.format(
                            Locale.US,
                            "%d-%d-%d",
                            game.HomeTeamWins,
                            game.HomeTeamLosses,
                            game.HomeTeamTies ?: 0
                        )
                    } else {
                        // This is the two-figure home record, used when home ties are null or
                        // zero.
                        String.format(
                            Locale.US,
                            "%d-%d",
                            game.HomeTeamWins,
                            game.HomeTeamLosses
                        )
                    }
                }

                // Favorite/total (O/U)
                if ((game.Favorite != null || game.OverUnder != null) && useDetailedGameCell) {
                    // The outer check needs a detailed cell and at least one of Favorite or
                    // OverUnder. Each text is then filled on its own, so the row below can show
                    // just the line, just the O/U, or both. false selects the full-game line, in
                    // contrast to the halftime call further down.
                    footballLineText = if (game.Favorite != null) {
                        game.getLineText(false, useDecimalOdds)
                    } else {
                        null
                    }
                    // getOverUnderText(false) is the full-game total. It is left null when
                    // OverUnder is null, which hides the "O/U:" label too.
                    footballOverUnderText = if (game.OverUnder != null) {
                        game.getOverUnderText(false)
                    } else {
                        null
                    }
                }
            } else {
                // soccer pregame: wins-ties-losses
                if (game.HomeTeamWins > 0 || game.HomeTeamLosses > 0 || (game.HomeTeamTies ?: 0) > 0) {
                    // For sport 5 the first row holds the home team, and its record is ordered
                    // wins-ties-losses. For example, 7 wins, 3 ties and 2 losses shows as 7-3-2.
                    // Each team's record is built only if that team has any non-zero count.
                    firstTeamRecordText = String.format(
                        Locale.US,
                        "%d-%d-%d",
                        game.HomeTeamWins,
                        game.HomeTeamTies ?: 0,
                        game.HomeTeamLosses
                    )
                }
                // The second row holds the away team's record in the same wins-ties-losses order,
                // with its own independent guard.
                if (game.AwayTeamWins > 0 || game.AwayTeamLosses > 0 || (game.AwayTeamTies ?: 0) > 0) {
                    secondTeamRecordText = String.format(
                        Locale.US,
                        "%d-%d-%d",
                        game.AwayTeamWins,
                        game.AwayTeamTies ?: 0,
                        game.AwayTeamLosses
                    )
                }
            }
        } else if (gameStatus == 2 || gameStatus == 3 || gameStatus == 4 || gameStatus == 7) {
            // Team scores
            if (sportID == 5) {
                // Sport 5 scores follow its row order, home first. If either sub score is present,
                // both rows switch to the "score (sub)" form, for example home 1 with sub 4 gives
                // "1 (4)".
                if (game.AwaySubScore == null && game.HomeSubScore == null) {
                    firstTeamScore = game.HomeScore.toString()
                    // Without sub scores, only the plain numbers are shown.
                    secondTeamScore = game.AwayScore.toString()
                } else {
                    // This is the home score with its sub score in parentheses, shown in the first
                    // row.
                    firstTeamScore = String.format(Locale.US, "%d (%d)", game.HomeScore, game.HomeSubScore)
                    secondTeamScore = String.format(Locale.US, "%d (%d)", game.AwayScore, game.AwaySubScore)
                }
            } else {
                // Other sports show the away score in the first row and the home score in the
                // second, matching the team names.
                firstTeamScore = game.AwayScore.toString()
                secondTeamScore = game.HomeScore.toString()
            }

            // Game status text
            if (sportID == 5) {
                // For sport 5, any status other than 2 shows the Period text exactly as given.
                if (gameStatus != 2) {
                    gameStatusText = "${game.Period}"
                } else if (game.Period?.startsWith("Half") != true
                    && game.Period?.startsWith("End") != true) {
                    // For status 2 outside "Half…"/"End…" periods, the clock shows as whole
                    // minutes rounded up. For example, GameTimeFrac 2710 gives 2710/60 = 45.17,
                    // which shows as "46'".
                    gameStatusText = String.format(Locale.US, "%.0f'", ceil(game.GameTimeFrac / 60f))
                    if (game.ExtraTime != 0) {
                        // When ExtraTime is non-zero, the remainder of GameTimeFrac over 60 is
                        // appended, rounded up. Continuing the example, 2710 % 60 = 10 gives "46'
                        // +10'".
                        gameStatusText += String.format(Locale.US, " +%.0f'", ceil(game.GameTimeFrac % 60f))
                    }
                } else {
                    // Periods starting with "Half" or "End" are shown as they are, except the
                    // exact value "Halftime", which is shortened to "Half".
                    gameStatusText = "${game.Period}"
                    if (game.Period == "Halftime") {
                        gameStatusText = "Half"
                    }
                }
            } else {
                // Other sports start from the Period text. A clock line is appended only for
                // status 2, only for sports other than 1, and only when the period does not start
                // with "Half", "End" or "Start".
                gameStatusText = "${game.Period}"
                if (gameStatus == 2 && sportID != 1) {
                    if (game.Period?.startsWith("Half") != true
                        && game.Period?.startsWith("End") != true
                        && game.Period?.startsWith("Start") != true) {
                        // Leagues 4 and 5 show tenths of a second under 60 seconds. For example,
                        // 7.2 becomes "\n:07.2" because %04.1f pads to four characters. Other
                        // cases use whole minutes and seconds.
                        gameStatusText += if ((leagueID == 4 || leagueID == 5)
                            && game.GameTimeFrac < 60f) {
                            String.format(Locale.US, "\n:%04.1f", game.GameTimeFrac)
                        } else {
                            // The seconds are truncated, not rounded. For example, 125.9 becomes
                            // 125, which gives 2 minutes and 5 seconds and shows as "2:05".
                            val min = (game.GameTimeFrac.toInt() / 60)
                            val sec = (game.GameTimeFrac.toInt() % 60)
                            String.format(Locale.US, "\n%d:%02d", min, sec)
                        }
                    }
                    // This replaces the whole text with "Half". No clock was appended for this
                    // period because it starts with "Half".
                    if (game.Period == "Halftime") {
                        gameStatusText = "Half"
                    }
                }
                // For sport 1 outside league 98, gameStatusText still equals Period here because
                // the clock branch above skips sport 1. So trimming the text trims the period
                // itself.
                if (sportID == 1 && leagueID != 98) {
                    if (game.Period?.startsWith("Top") == true
                        || game.Period?.startsWith("Bot") == true) {
                        // Periods of seven or more characters that start with Top or Bot lose
                        // their last two characters, and an outs line is added. For example, "Top
                        // 5th" becomes "Top 5", then "\n1 out" is appended when getOuts() is 1.
                        // Shorter periods are left untouched.
                        if ((game.Period ?: "").length >= 7) {
                            val periodLength = gameStatusText.length
                            gameStatusText = gameStatusText.removeRange(periodLength - 2, periodLength)
                            gameStatusText += String.format(Locale.US, "\n%d out", game.getOuts())
                        }
                    }
                }
            }
            // This shortening runs after every sport branch, so it applies to all of them. replace
            // swaps every occurrence of the word, not just the leading one.
            if (gameStatusText.startsWith("Suspended")) {
                gameStatusText = gameStatusText.replace("Suspended", "Susp")
            } else if (gameStatusText.startsWith("Delayed")) {
                gameStatusText = gameStatusText.replace("Delayed", "Delay")
            }

            // Bold the winner of a finished game
            if (gameStatus == 3) {
                // Only status 3 bolds a name. The existing rule covers sport 5, whose first row is
                // the home team.
                if (sportID == 5) {
                    // The higher score is bold; equal scores go to the higher sub score. A null
                    // sub score counts as zero. When scores and sub scores are all equal, neither
                    // row is bold.
                    if (game.HomeScore > game.AwayScore
                        || game.HomeScore == game.AwayScore && (game.HomeSubScore ?: 0) > (game.AwaySubScore ?: 0)) {
                        firstTeamIsBold = true
                    } else if (game.AwayScore > game.HomeScore
                        || game.AwayScore == game.HomeScore && (game.AwaySubScore ?: 0) > (game.HomeSubScore ?: 0)) {
                        secondTeamIsBold = true
                    }
                } else if (game.AwayScore > game.HomeScore) {
                    firstTeamIsBold = true
                } else if (game.HomeScore > game.AwayScore) {
                    secondTeamIsBold = true
                }
            }

            // Detail rows
            if (useDetailedGameCell) {
                // Detail rows for statuses 2, 3, 4 and 7 exist only in detailed cells. Sports
                // other than 2 are handled per league below, and sport 2 uses the branches that
                // follow.
                if (sportID != 2) {
                    when (leagueID) {
                        // Leagues 4, 5 and 9 take the first entry of each scoring-leaders list. A
                        // null or empty list gives "n/a", so both texts are always set and the
                        // leaders block always renders for these leagues.
                        4, 5, 9 -> {
                            val awayLeader = game.AwayScoringLeaders?.firstOrNull()
                            hockeyAwayStatsLeaderText = if (awayLeader != null) {
                                String.format(
                                    Locale.US,
                                    "%s -- %d pts",
                                    awayLeader.PlayerName,
                                    awayLeader.Points
                                )
                            } else {
                                "n/a"
                            }

                            val homeLeader = game.HomeScoringLeaders?.firstOrNull()
                            hockeyHomeStatsLeaderText = if (homeLeader != null) {
                                String.format(
                                    Locale.US,
                                    "%s -- %d pts",
                                    homeLeader.PlayerName,
                                    homeLeader.Points
                                )
                            } else {
                                "n/a"
                            }
                        }
                        // Leagues 6 and 104 show shots on goal, for example "<abbrev>: 31".
                        // Leagues not listed here get no detail row at all.
                        6, 104 -> {
                            hockeyAwayShotsOnGoalText = String.format(
                                Locale.US,
                                "%s: %d",
                                game.AwayTeamAbbrev,
                                game.AwayShotsOnGoal
                            )
                            hockeyHomeShotsOnGoalText = String.format(
                                Locale.US,
                                "%s: %d",
                                game.HomeTeamAbbrev,
                                game.HomeShotsOnGoal
                            )
                        }
                    }
                } else if (gameStatus != 2) {
                    // For sport 2 outside status 2, total yards appear only for status 3, and only
                    // when both totals are present. Statuses 4 and 7 get no detail row.
                    if (gameStatus == 3
                        && game.AwayTotalYards != null
                        && game.HomeTotalYards != null) {
                        footballAwayTotalYardsText = String.format(
                            Locale.US,
                            "%s: %d",
                            game.AwayTeamAbbrev,
                            game.AwayTotalYards
                        )
                        footballHomeTotalYardsText = String.format(
                            Locale.US,
                            "%s: %d",
                            game.HomeTeamAbbrev,
                            game.HomeTotalYards
                        )
                    }
                } else if (game.Period?.startsWith("Half") == true
                    && (game.HalftimeFavorite != null
                        || game.HalftimeOverUnder != null)) {
                    // During status 2 in a "Half…" period, the halftime line and total replace the
                    // down-and-distance row. getLineText(true, …) selects the halftime line, and
                    // each text is set only if its source field is non-null.
                    footballHalftimeLineText = if (game.HalftimeFavorite != null) {
                        game.getLineText(true, useDecimalOdds)
                    } else {
                        null
                    }
                    footballHalftimeOverUnderText = if (game.HalftimeOverUnder != null) {
                        game.getOverUnderText(true)
                    } else {
                        null
                    }
                } else if (game.Possession != null
                    && game.Down != 0
                    && game.YardsToGo != 0) {
                    // Down and distance need a possession value and non-zero Down and YardsToGo.
                    // For example, Possession "A", Down 3, YardsToGo 7, field "H" and yard 22
                    // build "<away name> 3rd & 7 on <home abbrev> 22".
                    var text = ""
                    // A Possession other than "A" or "H" adds no team name, so the text starts
                    // with the following space.
                    if (game.Possession == "A") {
                        text += game.AwayTeamName
                    } else if (game.Possession == "H") {
                        text += game.HomeTeamName
                    }
                    text += " "
                    // Downs outside 1 to 4 add nothing, which leaves two spaces before "&".
                    when (game.Down) {
                        1 -> text += "1st"
                        2 -> text += "2nd"
                        3 -> text += "3rd"
                        4 -> text += "4th"
                    }
                    text += " & "
                    // "GOAL" replaces the distance when yards to go equals the ball's yard line on
                    // the opponent's side of the field. For example, Possession "H", BallSpotField
                    // "A", BallSpotYard 4 and YardsToGo 4 give "& GOAL".
                    text += if ((game.YardsToGo == game.BallSpotYard)
                        && (((game.Possession == "A")
                            && (game.BallSpotField == "H"))
                            || ((game.Possession == "H")
                                && (game.BallSpotField == "A")))) {
                        "GOAL"
                    } else {
                        "${game.YardsToGo}"
                    }

                    // A yard line of 0 leaves out the whole " on …" part.
                    if (game.BallSpotYard != 0) {
                        text += " on "
                        // At the 50 no team abbreviation is added, so the text ends in " on 50".
                        if (game.BallSpotYard != 50) {
                            if (game.BallSpotField == "A") {
                                text += game.AwayTeamAbbrev
                            } else if (game.BallSpotField == "H") {
                                text += game.HomeTeamAbbrev
                            }
                            text += " "
                        }
                        // BallSpotYard is added through string concatenation, so the number is
                        // written as plain digits.
                        text += game.BallSpotYard
                    }
                    // A non-null value here is what makes the field view and the down-and-distance
                    // text render below.
                    footballDownDistanceText = text
                }
            }
        } else if (gameStatus == 5) {
            // Statuses 5 and 6 show only a short label. Scores, records and detail rows all stay
            // null.
            gameStatusText = "PPD"
        } else if (gameStatus == 6) {
            gameStatusText = "CNCL"
        }

        // Status indicators, possession and aggregate score
        var footballAggregateText: String? = null
        var footballStatusIndicatorText: String? = null
        var footballStatusIndicatorColor: Color? = null
        var statusIndicatorOnHome = false
        var footballAwayPossessionVisible = false
        var footballHomePossessionVisible = false
        // Sport 5 never shows badges or possession icons. Its only extra row is the aggregate
        // score in detailed cells, printed home first to match its row order.
        if (sportID == 5) {
            if (useDetailedGameCell
                && (game.AwayAggregateScore != null || game.HomeAggregateScore != null)) {
                footballAggregateText = String.format(
                    Locale.US,
                    "aggregate: %d-%d",
                    game.HomeAggregateScore,
                    game.AwayAggregateScore
                )
            }
        } else if (gameStatus == 2) {
            // For other sports, badges and possession icons appear only for status 2. PowerPlay
            // takes priority over getStatusIndicator(), and possession icons appear only when
            // neither is present.
            if (game.PowerPlay != null || game.getStatusIndicator() != null) {
                if (game.PowerPlay != null) {
                    // PowerPlay "H" puts the "PP" badge on the second (home) row. Any other
                    // non-null value puts it on the first row.
                    statusIndicatorOnHome = game.PowerPlay == "H"
                    footballStatusIndicatorColor = md_theme_dark_blue_text
                    footballStatusIndicatorText = "PP"
                } else {
                    // even indicators belong to the home team
                    statusIndicatorOnHome = game.getStatusIndicator() % 2 == 0
                    // Codes 1–4 map to TD, 5–6 to FG and 7–8 to RZ. Any other code leaves the text
                    // and color null, so TeamRow draws no badge, even though statusIndicatorOnHome
                    // was set.
                    when (game.getStatusIndicator()) {
                        1, 2, 3, 4 -> {
                            footballStatusIndicatorColor = md_theme_dark_green_text
                            footballStatusIndicatorText = "TD"
                        }
                        5, 6 -> {
                            footballStatusIndicatorColor = md_theme_dark_green_text
                            footballStatusIndicatorText = "FG"
                        }
                        7, 8 -> {
                            footballStatusIndicatorColor = md_theme_dark_red_text
                            footballStatusIndicatorText = "RZ"
                        }
                    }
                }
            } else if (game.Possession == "A") {
                // The possession icon goes on the away (first) row for "A" and on the home
                // (second) row for "H". Any other value shows neither icon.
                footballAwayPossessionVisible = true
            } else if (game.Possession == "H") {
                footballHomePossessionVisible = true
            }
        }

        //---------------//
        // Layout        //
        //---------------//
        // Teams Row
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The team column takes the remaining width through weight(1f). The status text is
            // fixed at 80dp, matching TeamRow's 80dp score column, so the scores sit in a straight
            // column to the left of the status.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // First team row
                    val firstTeamNameStr = when {
                        // Sport 5 shows the home name without a rank. Other sports show the away
                        // name, prefixed by its rank when the rank is non-zero, for example "(12)
                        // <away name>".
                        sportID == 5 -> game.HomeTeamName
                        game.AwayTeamRank != 0 -> String.format(Locale.US, "(%d) %s", game.AwayTeamRank, game.AwayTeamName)
                        else -> game.AwayTeamName
                    }
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Team ID, name, record and score must all come from the same side. For
                        // sport 5 that is home in this row, and for other sports it is away. The
                        // badge appears here only when it does not belong to the home team.
                        TeamRow(
                            teamID = if (sportID == 5) game.HomeTeamID else game.AwayTeamID,
                            teamName = firstTeamNameStr,
                            isBold = firstTeamIsBold,
                            teamRecord = firstTeamRecordText,
                            teamScore = firstTeamScore,
                            statusIndicatorText = if (!statusIndicatorOnHome) footballStatusIndicatorText else null,
                            statusIndicatorColor = footballStatusIndicatorColor,
                            showPossession = footballAwayPossessionVisible,
                        )
                    }

                    // Second team row
                    val secondTeamNameStr = when {
                        // This mirrors the first row: the away name for sport 5, otherwise the
                        // home name with an optional rank prefix.
                        sportID == 5 -> game.AwayTeamName
                        game.HomeTeamRank != 0 -> String.format(Locale.US, "(%d) %s", game.HomeTeamRank, game.HomeTeamName)
                        else -> game.HomeTeamName
                    }
                    Row(
                        modifier = Modifier.padding(top = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // This row gets the badge only when statusIndicatorOnHome is true. The
                        // color is passed to both rows, but without a text it draws nothing.
                        TeamRow(
                            teamID = if (sportID == 5) game.AwayTeamID else game.HomeTeamID,
                            teamName = secondTeamNameStr,
                            isBold = secondTeamIsBold,
                            teamRecord = secondTeamRecordText,
                            teamScore = secondTeamScore,
                            statusIndicatorText = if (statusIndicatorOnHome) footballStatusIndicatorText else null,
                            statusIndicatorColor = footballStatusIndicatorColor,
                            showPossession = footballHomePossessionVisible,
                        )
                    }
                }

                // Game status column
                Text(
                    text = gameStatusText,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .width(80.dp)
                )
            }

            // Alert indicator
            if (alertsEnabled) {
                // The alert icon is aligned TopEnd inside the Box, so it overlays the teams row
                // instead of taking layout space.
                Image(
                    painter = painterResource(id = R.drawable.alert_icon),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSecondaryContainer),
                    modifier = Modifier
                        .align(alignment = Alignment.TopEnd)
                        .padding(top = 4.dp, end = 4.dp)
                        .width(16.dp)
                        .height(16.dp)
                )
            }
        }

        // Detail rows
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Each detail block below is shown only when its texts were set above. Several can
            // appear together; for example, status 1 can show both the line row and the series
            // line.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This row is for status 1 only. Either half can be missing, and the line value is
                // held at 80dp so the O/U label starts at a fixed position.
                if (footballLineText != null || footballOverUnderText != null) {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (footballLineText != null) {
                            Text(
                                text = "line:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier
                            )
                            Text(
                                text = footballLineText,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier
                                    .padding(start = 6.dp)
                                    .width(80.dp)
                            )
                        }
                        if (footballOverUnderText != null) {
                            Text(
                                text = "O/U:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier
                            )
                            Text(
                                text = footballOverUnderText,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 6.dp)
                            )
                        }
                    }
                }

                // This is set only for sport 5 in detailed cells.
                if (footballAggregateText != null) {
                    Text(
                        text = footballAggregateText,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                }

                // This is set only for status 1, in leagues 4 and 6, with season type 3, in
                // detailed cells.
                if (seriesDetailsText != null) {
                    Text(
                        text = seriesDetailsText,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp
                    )
                }

                if (footballDownDistanceText != null) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // factory builds the FootballFieldView once, and update runs on every
                        // recomposition with the current game. The tracker is read before it is
                        // overwritten, so each update compares against the previous one.
                        AndroidView(
                            factory = { viewContext ->
                                val view = FootballFieldView(viewContext)
                                view.setDetailed(true)
                                view
                            },
                            modifier = Modifier
                                .width(240.dp)
                                .height(24.dp),
                            update = { view ->
                                val isSameGame = ballSpotTracker.gameId != null && ballSpotTracker.gameId == game.GameID
                                view.updateGame(game, isSameGame)
                                val ballSignature = "${game.Possession}-${game.BallSpotField}-${game.BallSpotYard}"
                                // flash only when the ball moved within the same game
                                if (isSameGame && (ballSignature != ballSpotTracker.ballSignature
                                        || game.Down != ballSpotTracker.down)) {
                                    view.flashBallSpot()
                                }
                                ballSpotTracker.gameId = game.GameID
                                ballSpotTracker.ballSignature = ballSignature
                                ballSpotTracker.down = game.Down
                            }
                        )
                        Text(
                            text = footballDownDistanceText,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 15.sp,
                            modifier = Modifier.padding(top = 10.dp)
                        )
                    }
                }

                // Both yard texts are set together, only for sport 2 at status 3, and only when
                // both totals exist.
                if (footballAwayTotalYardsText != null && footballHomeTotalYardsText != null) {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "total yards:",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier
                        )
                        Text(
                            text = footballAwayTotalYardsText,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 10.dp)
                        )
                        Text(
                            text = footballHomeTotalYardsText,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 16.dp)
                        )
                    }
                }

                // This is filled only for leagues 6 and 104 during statuses 2, 3, 4 and 7 in
                // detailed cells.
                if (hockeyAwayShotsOnGoalText != null && hockeyHomeShotsOnGoalText != null) {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "shots on goal:",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier
                        )
                        Text(
                            text = hockeyAwayShotsOnGoalText,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 10.dp)
                        )
                        Text(
                            text = hockeyHomeShotsOnGoalText,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 16.dp)
                        )
                    }
                }

                // This is always paired for leagues 4, 5 and 9 because missing leaders become
                // "n/a". Each team gets its own line, labeled with its abbreviation.
                if (hockeyAwayStatsLeaderText != null && hockeyHomeStatsLeaderText != null) {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "${game.AwayTeamAbbrev}:",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp
                        )
                        Text(
                            text = hockeyAwayStatsLeaderText,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 10.dp)
                        )
                    }
                    // The second line has no top padding, so it sits directly under the away
                    // leader line.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "${game.HomeTeamAbbrev}:",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp
                        )
                        Text(
                            text = hockeyHomeStatsLeaderText,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(start = 10.dp)
                        )
                    }
                }

                // This appears only while status 2 is in a "Half…" period for sport 2. The "2nd
                // Half" label uses default text styling, unlike the other labels.
                if (footballHalftimeLineText != null || footballHalftimeOverUnderText != null) {
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "2nd Half"
                        )
                        if (footballHalftimeLineText != null) {
                            Text(
                                text = "line:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 10.dp)
                            )
                            Text(
                                text = footballHalftimeLineText,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 6.dp)
                            )
                        }
                        if (footballHalftimeOverUnderText != null) {
                            Text(
                                text = "O/U:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 16.dp)
                            )
                            Text(
                                text = footballHalftimeOverUnderText,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(start = 6.dp)
                            )
                        }
                    }
                }

                // Featured pick button
                if (hasFeaturedPick) {
                    // The logo has its own clickable, so taps on it go to onClickInsideEdgeButton,
                    // not to the card's onClick.
                    Image(
                        painter = painterResource(id = LocalAppResources.current.insideEdgeReasonsLogo),
                        contentDescription = null,
                        modifier = Modifier
                            .width(24.dp)
                            .height(24.dp)
                            .clickable { onClickInsideEdgeButton() }
                    )
                }
            }
        }
    }
}

/**
 * Draws one team line: logo, name, optional badge, possession icon and record in a weighted row,
 * then a fixed 80dp score column when a score is given. The caller decides which side of the game
 * each argument comes from and must keep them matched.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TeamRow(teamID: Int,
                    teamName: String,
                    isBold: Boolean,
                    teamRecord: String?,
                    teamScore: String?,
                    statusIndicatorText: String?,
                    statusIndicatorColor: Color?,
                    showPossession: Boolean?)
{
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This inner row takes all width left after the score column. When teamScore is null it
        // fills the full width.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val context = LocalContext.current
            // The logo is loaded by Glide from the URL that Functions.getTeamLogoFullUrl builds
            // from the context and the team ID.
            GlideImage(
                model = Functions.getTeamLogoFullUrl(context, teamID),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
            )

            val fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal

            // weight(1f, fill = false), capped at 160dp, lets the name take only the width it
            // needs. That keeps the badge, icon and record right after it instead of pushed to the
            // end. The text is given 16sp with a 12sp minimum on one line.
            AutoResizeText(
                text = teamName,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .widthIn(max = 160.dp)
                    .padding(start = 10.dp, end = 16.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
                minFontSize = 12.sp,
                fontWeight = fontWeight,
                maxLines = 1
            )

            // A badge needs both a text and a color. A text mapped to no color, or the reverse,
            // shows nothing.
            if (statusIndicatorText != null && statusIndicatorColor != null) {
                Card(
                    modifier = Modifier.padding(2.dp),
                    shape = RoundedCornerShape(4.dp)
                ) {
                    Text(
                        text = statusIndicatorText,
                        fontSize = 12.sp
                    )
                }
            }

            // showPossession is nullable, and only an explicit true shows the icon. The icon comes
            // from the theme's LocalAppResources.
            if (showPossession == true) {
                val appResources = LocalAppResources.current
                val possessionIcon = appResources.footballPossessionIcon
                Image(
                    painter = painterResource(id = possessionIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .width(18.dp)
                        .height(14.dp)
                )
            }

            // The record is only ever set for status 1, so it never appears next to a score.
            if (teamRecord != null) {
                Text(
                    text = teamRecord,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 14.sp
                )
            }
        }

        // Score column
        if (teamScore != null) {
            // The score is centered at 80dp to line up under the status column in DefaultGameItem.
            Text(
                text = teamScore,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .width(80.dp)
            )
        }
    }
}
