/*
 * Renders a league's schedule screen. A top tab row switches between live/completed and scheduled
 * events, and an optional second tab row picks among the view model's seriesTitles. The body shows
 * a spinner, an error message, a grouped list or an empty-state message, depending on the state of
 * the view model's toursEvents resource. The composable keeps its state in
 * LeagueSchedulePageViewModel: it calls setLeague and then getSchedule(false) whenever the model
 * has no league yet or holds a different LeagueID, and each tab click writes isUpcoming and
 * fetches again. Loader and ErrorView are the full-area placeholders for the loading and error
 * states.
 */
package dalvilin.sports.modules.dashboard.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource

@Composable
fun LeagueSchedulePage(
    league: League,
    model: LeagueSchedulePageViewModel = hiltViewModel()
) {

    // This check runs on every recomposition, so the fetch repeats only when the model has no
    // league yet or the LeagueID differs. isLeagueInitialized is tested first so model.league is
    // not read before it has been set, and setLeague runs before getSchedule(false) so the model
    // already holds the new league.
    if (!model.isLeagueInitialized() || model.league.LeagueID != league.LeagueID) {
        model.setLeague(league)
        model.getSchedule(false)
    }

    // Order matters: index 1 is the one treated as upcoming, both by the click handler and by the
    // initial tabState.
    val tabs = arrayOf(
        "Live & Completed",
        "Scheduled",
    )
    // Starts on the tab matching model.isUpcoming, so a fresh model begins on index 0,
    // "Live & Completed", and the first fetch runs with the non-upcoming schedule.
    val tabState = remember { mutableIntStateOf(if (model.isUpcoming) 1 else 0) }

    Column(modifier = Modifier.fillMaxSize()) {

        SecondaryTabRow(
            containerColor = Color.Transparent,
            selectedTabIndex = tabState.intValue,
        ) {
            // Clicking any tab, including the one already selected, sets isUpcoming from its index
            // (1 gives true, 0 gives false) and calls getSchedule(false) again.
            tabs.forEachIndexed { idx, title ->
                Tab(
                    selected = tabState.intValue == idx,
                    onClick = {
                        tabState.intValue = idx
                        model.isUpcoming = idx == 1
                        model.getSchedule(false)
                    },
                    selectedContentColor = MaterialTheme.colorScheme.primary,
                    unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
                    )
                }
            }
        }

        // The series row appears only when seriesTitles has entries, and a click on it only
        // updates racingCupTabIndex, with no fetch started here.
        if (model.seriesTitles.isNotEmpty()) {
            SecondaryTabRow(
                containerColor = Color.Transparent,
                selectedTabIndex = model.racingCupTabIndex
            ) {
                model.seriesTitles.forEachIndexed { idx, title ->
                    Tab(
                        selected = model.racingCupTabIndex == idx,
                        onClick = {
                            model.racingCupTabIndex = idx
                        },
                        selectedContentColor = MaterialTheme.colorScheme.primary,
                        unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
                        )
                    }
                }
            }
        }

        // res holds the resource captured once, so the smart cast to Success makes res.data
        // available. The !! requires that a Success state always carries non-null data.
        when (val res = model.toursEvents) {
            is Resource.Loading -> Loader()
            is Resource.Error -> ErrorView()
            is Resource.Success -> {
                // The groups are rebuilt by createToursEventsGroups on every recomposition while
                // the state is Success.
                val groups = model.createToursEventsGroups(res.data!!)
                if (groups.isNotEmpty()) {
                    ScheduleList(
                        groups = groups,
                        isUpcoming = model.isUpcoming
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(320.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The shown message is for a Success result that yields no groups, and the
                        // league's DisplayName is filled into the string resource's format
                        // argument.
                        Text(
                            text = String.format(
                                stringResource(R.string.tennis_activity_no_tournaments),
                                model.league.DisplayName
                            ),
                            fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.onSecondaryContainer
                        )
                    }
                }
            }
        }
    }

}

@Composable
private fun Loader() {
    // Fills all the width and height it is given and centres a 24dp spinner in it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

@Composable
private fun ErrorView() {
    // Uses the same full-area centred layout as Loader, with a fixed message in place of the
    // spinner.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "Failed to load data",
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
    }
}
