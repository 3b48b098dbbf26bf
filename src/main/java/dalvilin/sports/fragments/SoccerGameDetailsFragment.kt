/*
 * Shows one soccer game from the host activity's shared view model: logos, score, live status,
 * start time, aggregate score, venue, TV stations, match events and odds. onViewCreated observes
 * the game, and each successful result runs displayGameDetails. That method fills the header, then
 * starts one observation for match events and one for odds. The odds block stays hidden until odds
 * arrive with at least one line set. Tapping a logo opens the team screen, and the line-moves
 * button opens line history; both pass the view model's league ID.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dalvilin.sports.adapter.MatchEventsAdapter
import dalvilin.sports.databinding.FragmentSoccerGameDetailsBinding
import dalvilin.sports.extensions.loadImage
import dalvilin.sports.modules.line.LineHistoryActivity
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.utilities.SportsApplicationUtils
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.data.MatchEvents
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions
import androidx.recyclerview.widget.DividerItemDecoration
import kotlin.math.ceil

class SoccerGameDetailsFragment : Fragment() {

    private var _binding: FragmentSoccerGameDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after _binding is cleared
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the game and league come from the same view model instance
     * the activity holds.
     */
    private val viewModel: GameActivityViewModel by activityViewModels()

    //BEGIN override fun methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSoccerGameDetailsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        // Turns off nested scrolling so the event list does not take scroll gestures apart from
        // its parent.
        binding.recyclerView.isNestedScrollingEnabled = false

        // Only Success results are drawn; any other state leaves the views as they were, and a
        // Success with null data throws at the !! below.
        viewModel.game.observe(viewLifecycleOwner, { result ->
            when (result) {
                is Resource.Success -> {
                    displayGameDetails(result.data!!)
                }
                else -> {}
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
    //END override fun methods

    //BEGIN private fun methods
    private fun displayGameDetails(game: Game) {
        //Display Logos
        binding.ivHomeTeamHeader.loadImage(Functions.getTeamDarkLogoURL(requireActivity(), game.HomeTeamID))
        binding.ivHomeTeamHeader.setOnClickListener { launchTeamDetails(game, true) }
        binding.ivAwayTeamHeader.loadImage(Functions.getTeamDarkLogoURL(requireActivity(), game.AwayTeamID))
        binding.ivAwayTeamHeader.setOnClickListener { launchTeamDetails(game, false) }

        //Hide Match Odds until they are loaded
        binding.layoutMatchOdds.visibility = View.GONE

        //Display Scores
        if (game.HomeSubScore != null) {
            // The home sub-score goes before the score, for example 4 and 1 give "(4)1"; the away
            // side puts it after, giving "1(4)".
            binding.tvHomeScore.text = String.format("(%d)%d", game.HomeSubScore, game.HomeScore)
        } else {
            binding.tvHomeScore.text = game.HomeScore.toString()
        }
        if (game.AwaySubScore != null) {
            binding.tvAwayScore.text = String.format("%d(%d)", game.AwayScore, game.AwaySubScore)
        } else {
            binding.tvAwayScore.text = game.AwayScore.toString()
        }

        //Display Status (2 = in progress)
        when (game.Status) {
            2 -> {
                // Halftime is shortened, and any period starting with "End" is shown verbatim;
                // only other in-progress periods show a minute count.
                if (game.Period == "Halftime") {
                    binding.tvStatus.text = "Half"
                } else if (game.Period?.startsWith("End") == true) {
                    binding.tvStatus.setText(game.Period)
                } else if (game.ExtraTime != 0) {
                    // GameTime and ExtraTime are divided by 60 and rounded up, for example 2710
                    // and 130 give 45.17 and 2.17, shown as "46' +3'".
                    binding.tvStatus.text = String.format("%.0f' +%.0f'", ceil(game.GameTime / 60.0f), ceil(game.ExtraTime / 60.0f))
                } else {
                    binding.tvStatus.text = String.format("%.0f'", ceil(game.GameTime / 60.0f))
                }
            }
            else -> {
                // Any status other than 2 shows the raw period text.
                binding.tvStatus.setText(game.Period)
            }
        }

        //Display Start Time
        binding.tvStartTime.text = DateUtils.formatDateTime(context, game.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME)
        // Shown only when both aggregate scores exist, for example 3 and 2 give "aggregate: 3-2";
        // otherwise the view is removed from the layout.
        if (game.HomeAggregateScore != null && game.AwayAggregateScore != null) {
            binding.tvAggregateScore.visibility = View.VISIBLE
            binding.tvAggregateScore.text = String.format("aggregate: %d-%d", game.HomeAggregateScore, game.AwayAggregateScore)
        } else {
            binding.tvAggregateScore.visibility = View.GONE
        }

        //Display Venue
        if (game.Venue != null) {
            binding.tvVenue.text = game.Venue
        } else {
            binding.tvVenue.text = "-"
        }

        //Display TV Stations
        if (game.TVStations != null) {
            binding.tvTVStations.text = game.TVStations
        } else {
            binding.tvTVStations.text = "-"
        }

        //Display Match Events
        getPlaySubs(game)

        //Display Match Odds
        getOdds(game)
    }

    private fun getPlaySubs(game: Game) {
        // The spinner stays up until the first events list arrives. Each emission replaces the
        // adapter rather than updating the existing one.
        binding.progressBar.show()
        viewModel.getSoccerPlaySubs(game).observe(viewLifecycleOwner, { matchEvents: MatchEvents ->
            binding.progressBar.hide()
            binding.recyclerView.adapter = MatchEventsAdapter(requireActivity(), matchEvents)
        })
    }

    private fun getOdds(game: Game) {
        viewModel.getGameOdds(game).observe(viewLifecycleOwner, { gameOdds: GameOdds ->
            if (gameOdds.HomeLine == null && gameOdds.AwayLine == null && gameOdds.DrawLine == null) {
                binding.layoutMatchOdds.visibility = View.GONE
            } else {
                binding.layoutMatchOdds.visibility = View.VISIBLE
                displayOdds(game, gameOdds)
            }
        })
    }

    private fun displayOdds(game: Game, gameOdds: GameOdds) {
        // The footer reuses the same dark logo URLs as the header so the odds row lines up with
        // the teams.
        binding.ivHomeTeamFooter.loadImage(Functions.getTeamDarkLogoURL(requireActivity(), game.HomeTeamID))
        binding.ivAwayTeamFooter.loadImage(Functions.getTeamDarkLogoURL(requireActivity(), game.AwayTeamID))

        //Display Odd Values
        if (gameOdds.HomeLine != null) {
            binding.tvHomeTeamOdd.text = SportsApplicationUtils.formatOdds(requireActivity(), gameOdds.HomeLine)
        } else {
            binding.tvHomeTeamOdd.text = "-"
        }
        if (gameOdds.AwayLine != null)
        {
            binding.tvAwayTeamOdd.text = SportsApplicationUtils.formatOdds(requireActivity(), gameOdds.AwayLine)
        } else {
            binding.tvAwayTeamOdd.text = "-"
        }
        if (gameOdds.DrawLine != null) {
            binding.tvDrawOdd.text = SportsApplicationUtils.formatOdds(requireActivity(), gameOdds.DrawLine)
        } else {
            binding.tvDrawOdd.text = "-"
        }

        //Display Line Moves Button
        binding.btnLineMoves.setOnClickListener { showLineHistory(game) }
    }

    private fun launchTeamDetails(game: Game, homeTeam: Boolean) {
        // Display Team Details
        val teamIntent = Intent(requireActivity(), TeamActivity::class.java)
        // TeamActivity reads these extras by key, so the key strings must match what it expects.
        teamIntent.putExtra("leagueID", viewModel.league.LeagueID)
        teamIntent.putExtra("teamID", if (homeTeam) game.HomeTeamID else game.AwayTeamID)
        teamIntent.putExtra("teamName", if (homeTeam) game.HomeTeamName else game.AwayTeamName)
        teamIntent.putExtra("teamNickname", if (homeTeam) game.HomeTeamName else game.AwayTeamName)
        startActivity(teamIntent)
    }

    private fun showLineHistory(game: Game) {
        // Opens line history for this game under the view model's league ID.
        LineHistoryActivity.start(requireActivity(), viewModel.league.LeagueID, 0, game)
    }
    //END private fun methods
}
