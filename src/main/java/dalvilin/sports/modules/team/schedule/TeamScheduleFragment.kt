/*
 * Shows one team's game schedule, with its data coming from a view model shared with the host
 * activity. onCreateView inflates the binding and, for leagues that are neither football nor
 * soccer, hosts a Compose month picker whose choice is written back to the shared model and
 * triggers a reload. onViewCreated sets up dividers, pull-to-refresh and the football season
 * header, then calls loadSelectedSchedule. That call chooses whole-season or year/month arguments
 * for getSchedule, which observes the result, adds football bye-week placeholders and passes the
 * list to displayGames. The binding is usable only between onCreateView and onDestroyView.
 */
package dalvilin.sports.modules.team.schedule

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dalvilin.sports.R
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.adapter.TeamScheduleAdapter
import dalvilin.sports.databinding.FragmentTeamScheduleBinding
import dalvilin.sports.modules.common.MonthSelectorMenu
import dalvilin.sports.modules.team.TeamPageViewModel
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.Game

class TeamScheduleFragment : Fragment() {

    // Manual binding management
    private var _binding: FragmentTeamScheduleBinding? = null
    /**
     * Non-null accessor that throws if it is read before onCreateView or after onDestroyView has
     * cleared the backing field.
     */
    private val binding get() = _binding!!

    // Share data with parent
    private val activityViewModel: TeamPageViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTeamScheduleBinding.inflate(inflater,container,false)

        val monthSelectorView = binding.monthSelectorView
        // Ties the composition to the fragment's view lifecycle, not the fragment's, so it is
        // disposed together with the view.
        monthSelectorView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        monthSelectorView.setContent {
            // display month selector if applicable
            if (!activityViewModel.league.isFootballLeague && !activityViewModel.league.isSoccerLeague) {
                AppTheme {
                    val monthsArray = activityViewModel.createMonthsArray()
                    // remember keeps the picked month across recompositions, and it starts from
                    // the shared model so a re-created view shows the last choice.
                    var selectedDate by remember {mutableStateOf(activityViewModel.selectedDate)}
                    MonthSelectorMenu(
                        monthsArray,selectedDate
                    ) {
                        selectedDate = it
                        activityViewModel.selectedDate = it
                        // Hides the old month's list while loading, and displayGames shows it
                        // again once games arrive.
                        binding.recyclerView.visibility = View.INVISIBLE
                        loadSelectedSchedule()
                    }
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // create divider lines
        binding.recyclerView.addItemDecoration(DividerItemDecoration(this.requireActivity(), DividerItemDecoration.VERTICAL))

        // listen for pull-down refresh
        binding.swipeLayout.setOnRefreshListener { loadSelectedSchedule() }

        //results for football leagues span the whole season
        if (activityViewModel.league.isFootballLeague) {
            binding.headerLayout.visibility = View.VISIBLE
            // Fills the string resource's format placeholder with the league's default season.
            binding.tvHeader.text = getString(
                R.string.team_schedule_fragment_schedule
            ).format(activityViewModel.league.DefaultSeason)
        }

        // get schedule
        loadSelectedSchedule()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept reachable from the
        // fragment.
        _binding = null
    }

    // --- Get Schedule --------------------------------------------------------------
    private fun getSchedule(year:Int?,month:Int?) {
        showProgress()
        val data = activityViewModel.getSchedule(year,month)
        // Each call adds an observer scoped to viewLifecycleOwner, and a null schedule only stops
        // the progress indicator, leaving the current list in place.
        data.observe(viewLifecycleOwner) { schedule ->
            dismissProgress()
            if (schedule != null) {
                //insert bye weeks
                val gameList: ArrayList<Game> = ArrayList(schedule)
                if (activityViewModel.league.isFootballLeague) {
                    insertByeWeeks(gameList)
                }
                displayGames(gameList)
            }
        }
    }

    private fun showProgress() {
        binding.tvNoGamesScheduled.visibility = View.GONE
        // Skips the centre spinner during pull-to-refresh so that two indicators never show at
        // once.
        if (!binding.swipeLayout.isRefreshing)  binding.progressBar.visibility = View.VISIBLE
    }

    private fun dismissProgress() {
        binding.swipeLayout.isRefreshing = false
        binding.progressBar.visibility = View.GONE
    }

    // insert football bye weeks
    private fun insertByeWeeks(games:ArrayList<Game>) {
        var curGame: Game
        var prevWeek = 0
        var curWeek: Int
        var i = 0

        // games.size is read on every pass, so games shifted by an insert are still visited
        while (i < games.size) {
            val game = games[i]

            // bye weeks only occur within the regular season
            curWeek = game.Week
            // A gap fills one week per pass: for weeks 2 then 5, a week-3 placeholder goes in at
            // index i, then the same game is met again and a week-4 placeholder is added, giving
            // 2,3,4,5. Weeks above 17 still advance prevWeek, while week 0 or below leaves it
            // unchanged.
            if (curWeek in 1..17 && curWeek > prevWeek + 1) {
                curGame = Game().apply {
                    Week = prevWeek + 1
                    // The placeholder sets only Week and SeasonType, and every other field keeps
                    // the Game() default.
                    SeasonType = 2
                }
                games.add(i, curGame)
                // Advancing by one means the shifted game at i+1 is compared with the new week.
                prevWeek = curGame.Week
            } else if (game.Week > 0) {
                prevWeek = game.Week
            }
            i++
        }
    }

    private fun displayGames(games: List<Game>) {
        if (games.isNotEmpty()) {
            // create adapter
            if (activityViewModel.league.isSoccerLeague) {
                val scheduleAdapter = SoccerTeamScheduleAdapter(
                    games,
                    activityViewModel.teamId
                ) { game ->
                    val gameIntent =
                        Intent(activity, GameActivity::class.java)
                    // Only games with a non-null Status open GameActivity, passing GameID as the
                    // extra.
                    if (game?.Status != null) {
                        gameIntent.putExtra("gameID", game.GameID)
                        startActivity(gameIntent)
                    }
                }
                binding.recyclerView.adapter = scheduleAdapter
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // Puts the adapter's activePosition row at the top of the list.
                layoutManager.scrollToPositionWithOffset(scheduleAdapter.activePosition, 0)
            } else {
                val scheduleAdapter = TeamScheduleAdapter(activityViewModel.league, activityViewModel.teamId)
                scheduleAdapter.setOnItemClickListener { game ->
                    val gameIntent =
                        Intent(activity, GameActivity::class.java)
                    if (game?.Status != null) {
                        gameIntent.putExtra("gameID", game.GameID)
                        startActivity(gameIntent)
                    }
                }
                // This adapter receives its data through updateWith, while the soccer adapter
                // takes the list in its constructor.
                scheduleAdapter.updateWith(games)
                binding.recyclerView.adapter = scheduleAdapter
            }

            binding.recyclerView.visibility = View.VISIBLE
        } else {
            // An empty list hides the RecyclerView and shows the no-games message instead.
            binding.recyclerView.visibility = View.INVISIBLE
            binding.tvNoGamesScheduled.visibility = View.VISIBLE
        }
    }

    private fun loadSelectedSchedule() {
        // Football and soccer fetch the whole season with null year and month, while other leagues
        // use the selected date's year and monthOfYear.
        if (activityViewModel.league.isFootballLeague || activityViewModel.league.isSoccerLeague) {
            getSchedule(null,null)
        } else {
            val selDate = activityViewModel.selectedDate
            getSchedule(selDate.year, selDate.monthOfYear)
        }
    }
}
