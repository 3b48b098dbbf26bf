/*
 * Renders a pull-to-refresh list of a league's standings rows, with an optional banner above the
 * rows and a legend footer below them. StandingsList owns the refresh box and the lazy column, and
 * picks the footer. SoccerFooterView builds color-swatch legend rows through SoccerFooterItem from
 * the league's count fields. DefaultFooterView shows bold marks with their meanings, chosen by
 * LeagueID. Refresh status comes from the caller through isRefreshing and onRefresh, and the
 * composables keep no state of their own beyond the remembered pull state.
 */
package dalvilin.sports.modules.dashboard.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sportsdata.data.ConferencesStandingsItem
import dalvilin.sportsdata.model.League

/**
 * Draws one row per standings item, in list order. Any sorting or grouping must already be done by
 * the caller.
 */
@Composable
fun StandingsList(
    league: League,
    standingItems: List<ConferencesStandingsItem>,
    isPremium: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit
) {
    // Remembered so the pull gesture's progress survives recomposition while the user drags.
    val pullRefreshState = androidx.compose.material3.pulltorefresh.rememberPullToRefreshState()

    // The box only reports a completed pull through onRefresh. Its indicator stays visible while
    // isRefreshing is true, so the caller must set it back to false when loading ends.
    androidx.compose.material3.pulltorefresh.PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = pullRefreshState
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The banner is the first item only for non-premium users, so rows shift down by one
            // slot in that case.
            if (!isPremium) {
                item {
                    DemoDataBanner()
                }
            }
            // Rows are addressed by index. An empty list gives no rows, but the footer and the
            // trailing spacer still appear.
            items(standingItems.size) { index ->
                val item = standingItems[index]
                StandingsItemRow(
                    standingItem = item,
                    league = league
                )
            }
            // The soccer check comes first. Other leagues get the default legend unless
            // isNCAALeague is true or LeagueID is 12 or 78, which get no footer at all. For
            // example, a league that is neither soccer nor NCAA with LeagueID 9 gets
            // DefaultFooterView.
            if (league.isSoccerLeague()) {
                item {
                    Column {
                        HorizontalDivider()
                        SoccerFooterView(league = league)
                    }
                }
            } else if (!league.isNCAALeague() && league.LeagueID != 12 && league.LeagueID != 78) {
                item {
                    Column {
                        HorizontalDivider()
                        DefaultFooterView(league = league)
                    }
                }
            }

            // Trailing gap so the last item doesn't sit flush against the bottom edge.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * The X line is always shown. Y is shown unless LeagueID is 9 or 104, Z only for 2, 4, 6 and 79,
 * and E only for 1, 2, 4, 6 and 79. For example, LeagueID 1 gives X, Y and E, while LeagueID 9
 * gives only X.
 */
@Composable
fun DefaultFooterView(league: League) {

    Column(
        modifier = Modifier.padding(start = 14.dp, top = 6.dp, end = 14.dp, bottom = 0.dp)
    ) {
        // Clinched Playoff X
        Text(
            modifier = Modifier.padding(bottom = 6.dp),
            text = buildAnnotatedString {
                // Only the mark is bold. A plain space and the description follow in the same
                // Text, so the pair wraps as one paragraph.
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(stringResource(R.string.standings_footer_playoff_x))
                }
                append(" ")
                append(stringResource(R.string.standings_footer_clinched_playoff_spot))
            },
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )

        // Clinched Division Y
        if (league.LeagueID != 9 && league.LeagueID != 104) {
            Text(
                modifier = Modifier.padding(bottom = 6.dp),
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(R.string.standings_footer_playoff_y))
                    }
                    append(" ")
                    append(stringResource(R.string.standings_footer_clinched_division))
                },
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }

        // Clinched Top Seed Z
        when (league.LeagueID) {
            // A when without else, so any other LeagueID simply skips this line.
            2, 4, 6, 79 -> {
                Text(
                    modifier = Modifier.padding(bottom = 6.dp),
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(stringResource(R.string.standings_footer_playoff_z))
                        }
                        append(" ")
                        append(stringResource(R.string.standings_footer_clinched_top_seed))
                    },
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }

        // Eliminated from Contention E
        when (league.LeagueID) {
            1, 2, 4, 6, 79 -> {
                Text(
                    modifier = Modifier.padding(bottom = 6.dp),
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(stringResource(R.string.standings_footer_playoff_e))
                        }
                        append(" ")
                        append(stringResource(R.string.standings_footer_eliminated_from))
                    },
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
    }
}

/**
 * Each count field above zero adds one legend row, in the fixed order below. Zero or negative
 * counts hide their row, and if every count is zero the column holds only its padding. Some colors
 * serve more than one meaning, such as champions_league_color for promotion and next stage.
 */
@Composable
fun SoccerFooterView(league: League) {
    Column(modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 6.dp)) {
        if (league.ChampionsLeagueCount > 0) {
            SoccerFooterItem(R.color.champions_league_color, R.string.standings_champions_league)
        }

        if (league.ChampionsQualifyingCount > 0) {
            SoccerFooterItem(R.color.champions_qualifying_color, R.string.standings_champions_league_qualifying)
        }

        if (league.PromotionCount > 0) {
            SoccerFooterItem(R.color.champions_league_color, R.string.standings_promotion)
        }

        if (league.PromotionQualifyingCount > 0) {
            SoccerFooterItem(R.color.champions_qualifying_color, R.string.standings_promotion_qualifying)
        }

        if (league.KnockoutStageCount > 0) {
            SoccerFooterItem(R.color.champions_league_color, R.string.standings_qualifies_for_next_stage)
        }

        // This single count maps to three labels by LeagueID: 17 and 18 each have their own text,
        // and every other league gets the generic next-stage-possible text.
        if (league.KnockoutStagePossibleCount > 0) {
            when (league.LeagueID) {
                17 -> {
                    SoccerFooterItem(R.color.champions_qualifying_color, R.string.qualifies_for_europa_league_playoff)
                }
                18 -> {
                    SoccerFooterItem(R.color.champions_qualifying_color, R.string.europa_conference_league_final_stage)
                }
                else -> {
                    SoccerFooterItem(R.color.champions_qualifying_color, R.string.standings_next_stage_possible)
                }
            }
        }

        if (league.EuropaLeagueCount > 0) {
            SoccerFooterItem(R.color.europa_league_color, R.string.standings_europa_league)
        }

        if (league.EuropaQualifyingCount > 0) {
            SoccerFooterItem(R.color.europa_qualifying_color, R.string.standings_europa_league_qualifying)
        }

        if (league.RelegationCount > 0) {
            SoccerFooterItem(R.color.relegation_color, R.string.standings_relegation)
        }

        if (league.RelegationPlayoffCount > 0) {
            SoccerFooterItem(R.color.relegation_playoff_color, R.string.standings_relegation_playoff)
        }
    }
}

/**
 * Both parameters are resource IDs, resolved during composition, so they must name an existing
 * color and string resource.
 */
@Composable
fun SoccerFooterItem(colorRes: Int, titleRes: Int) {
    Row(
        modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 16dp square swatch. The rounded clip is applied before the background, so the fill is
        // drawn with 2dp rounded corners.
        Box(
            modifier = Modifier
                .width(16.dp)
                .height(16.dp)
                .clipToBounds()
                .clip(RoundedCornerShape(2.dp))
                .background(colorResource(id = colorRes))
        )

        // Start padding separates the label from the swatch, and the Row centers the two
        // vertically.
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = stringResource(id = titleRes),
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
