/*
 * Fills a team summary screen with the team's name and logo, its record and standing, a live or
 * upcoming game, recent games, short notes and news links. onViewCreated draws the name and logo
 * at once and subscribes to several LiveData sources from a view model shared with the host
 * activity. Each observer fills its own section whenever non-null data arrives, so sections can
 * appear in any order. The view binding exists only between onCreateView and onDestroyView.
 * Tapping a game opens GameActivity with that game's ID.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import java.text.SimpleDateFormat
import java.util.Locale

import dalvilin.sports.R
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.adapter.NewsItemsAdapter
import dalvilin.sports.databinding.FragmentTeamInfoBinding
import dalvilin.sports.modules.team.TeamPageViewModel
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.views.DividerItemDecoration
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class TeamInfoFragment : Fragment() {
    /**
     * Scoped to the host activity, so this fragment reads the same team state (teamId, leagueId,
     * teamName) as any other fragment under that activity.
     */
    private val viewModel: TeamPageViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTeamInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //listeners
        viewModel.teamInfo.observe(viewLifecycleOwner) {
            it?.let {
                displayTeamRecord(it)
            }
        }
        viewModel.getPrevNextGamesForTeam().observe(viewLifecycleOwner) {
            it?.let {
                displayCurrentOrNextGame(it)
            }
        }
        viewModel.getRecentGames().observe(viewLifecycleOwner) {
            // An empty or null list is ignored, so the recent-games section only becomes visible
            // once at least one game arrives.
            it?.takeIf { list -> list.isNotEmpty() }?.let {
                displayRecentGames(it)
            }
        }
        viewModel.getInsideEdgeNotes().observe(viewLifecycleOwner) {
            it?.let {
                displayNotes(it)
            }
        }
        viewModel.getNewsItems(3).observe(viewLifecycleOwner) {
            it?.takeIf { list -> list.isNotEmpty() }?.let {
                displayNewsItems(it)
            }
        }

        //initial display work
        displayTeamInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold views after they are destroyed; any
        // later use of binding throws.
        _binding = null
    }

    //region private methods
    private fun displayTeamInfo() {
        binding.tvTeamName.text = viewModel.teamName
        displayIndividualTeamLogo(viewModel.teamId, binding.ivTeamLogo)
    }

    /**
     * Builds text such as "10-5-1, 2nd in East": wins-losses, ties only when above zero, then a
     * place and a conference or division label. For sport ID 5 the text is set to empty. A missing
     * place leaves just the win-loss part.
     */
    private fun displayTeamRecord(tempTeam: Team) {
        var record = ""
        // sport 5 shows no record
        if(League.sportIDFromID(viewModel.leagueId) != 5) {
            record += ((tempTeam.wins ?: 0).toString() + "-" + (tempTeam.losses ?: 0))
            if((tempTeam.ties ?: 0) > 0)
                record += ("-" + tempTeam.ties)

            // Leagues 4 and 79 rank by conference place, while all others use displayPlace.
            val recordPlace = if(viewModel.leagueId == 4 || viewModel.leagueId == 79) tempTeam.conferencePlace else tempTeam.displayPlace
            recordPlace?.let {
                // Only 1–3 and 21–23 get st/nd/rd, and every other value gets "th", so 12 becomes
                // "12th".
                val place = when (recordPlace) {
                    1, 21 -> ", " + recordPlace + "st"
                    2, 22 -> ", " + recordPlace + "nd"
                    3, 23 -> ", " + recordPlace + "rd"
                    else -> ", " + recordPlace + "th"
                }
                record += place
                // The label is added only when ConferenceName is non-null, but its text comes from
                // the abbreviation and/or division name.
                if (tempTeam.ConferenceName != null) {
                    record += " in "
                    record += when (viewModel.leagueId) {
                        4, 79 -> (tempTeam.conferenceAbbrev ?: "")
                        6, 80 -> (tempTeam.divisionName ?: "")
                        else -> (tempTeam.conferenceAbbrev ?: "") + " " + (tempTeam.divisionName ?: "")
                    }
                }
            }
        }
        binding.tvTeamRecord.text = record
    }

    /**
     * Picks the first game if its Status is 2 or 4 (shown as live). Otherwise it picks the second
     * game if its Status is 1 (next game). For [Status 3, Status 1] the second game is shown. If
     * neither matches, the section is left as it was.
     */
    private fun displayCurrentOrNextGame(games: List<Game>) {
        var displayGame : Game? = null
        if(!games.isNullOrEmpty()) {
            val game1 = games.first()

            if(game1.Status == 2 || game1.Status == 4)
                displayGame = game1

            if(displayGame == null && games.size > 1) {
                val game2 = games[1]
                if(game2.Status == 1)
                    displayGame = game2
            }
        }

        if(displayGame != null) {
            UIUtils.expand(binding.layoutCurrentNextGame)

            if(displayGame.Status == 1) { //next game
                binding.layoutNextGame.visibility = View.VISIBLE
                binding.layoutNextGame.setOnClickListener { launchGameDetails(displayGame) }

                binding.tvCurrentNextGameHeader.setText(R.string.team_page_next_game)
                // When this team is home, the opponent is the away team and the versus string is
                // used; otherwise the opponent is the home team and the versus symbol is used.
                if(displayGame.HomeTeamID == viewModel.teamId) {
                    binding.tvNextGameVS.setText(R.string.game_activity_versus)
                    binding.tvNextGameTeamName.text = displayGame.AwayTeamName
                    displayIndividualTeamLogo(displayGame.AwayTeamID, binding.ivNextGameTeamLogo)
                } else {
                    binding.tvNextGameVS.setText(R.string.versus_symbol)
                    binding.tvNextGameTeamName.text = displayGame.HomeTeamName
                    displayIndividualTeamLogo(displayGame.HomeTeamID, binding.ivNextGameTeamLogo)
                }

                var timeString : String
                // A start time marked TBD shows only weekday and date, without a clock time.
                if(displayGame.StartTimeTBD) {
                    val startTimeFormat = SimpleDateFormat("EEE, M/d", Locale.getDefault())
                    timeString = startTimeFormat.format(displayGame.startTime)
                } else {
                    val startTimeFormat = SimpleDateFormat("EEE, M/d @ h:mm a", Locale.getDefault())
                    timeString = startTimeFormat.format(displayGame.startTime)
                }
                binding.tvNextGameStartTime.text = timeString
            } else {
                binding.layoutCurrentGame.visibility = View.VISIBLE
                binding.tvCurrentNextGameHeader.setText(R.string.team_page_live_game)

                val displayedText = (displayGame.AwayTeamName + " " + displayGame.AwayScore +
                        ", " + displayGame.HomeTeamName + " " + displayGame.HomeScore)
                binding.tvCurrentGameScore.text = displayedText

                var periodText = displayGame.Period
                // A null Period leaves the period text view unchanged.
                if (periodText != null) {
                    // sport 1 shows outs instead of a game clock
                    if (League.sportIDFromID(viewModel.leagueId) == 1) {
                        if (periodText.startsWith("Top") || periodText.startsWith("Bot"))
                            periodText += "\n" + displayGame.outs + " out"
                    } else if(!periodText.startsWith("Half") && !periodText.startsWith("End") && !periodText.startsWith("Start")) {
                        // GameTimeFrac is split into whole minutes and seconds, so 125.7 becomes
                        // "2:05".
                        val minutesRemaining = displayGame.GameTimeFrac.toInt() / 60
                        val secondsRemaining = (displayGame.GameTimeFrac.toInt() % 60)
                        // In leagues 4 and 5, under a minute shows tenths with zero padding to
                        // width four, so 5.2 becomes ":05.2" and 42.3 becomes ":42.3".
                        val gameClock = if((viewModel.leagueId == 4 || viewModel.leagueId == 5) && displayGame.GameTimeFrac < 60)
                            String.format(Locale.US, "\n:%04.1f", displayGame.GameTimeFrac)
                        else
                            String.format(Locale.US, "\n%d:%02d", minutesRemaining, secondsRemaining)
                        periodText += gameClock
                    }

                    binding.tvCurrentGamePeriod.text = periodText
                }
            }
        }
    }

    private fun displayRecentGames(recentGames: List<Game>) {
        // A new adapter is built on each emission and given the team ID along with the games.
        val adapter = RecentGamesAdapter(recentGames, viewModel.teamId)
        adapter.itemClickListener = BaseItemClickListener { launchGameDetails(it) }
        binding.rvRecentGames.adapter = adapter
        binding.layoutRecentGames.visibility = View.VISIBLE
    }

    /**
     * Shows at most the first three notes as bullets separated by blank lines, so
     * ["a","b","c","d"] gives "• a\n\n• b\n\n• c". An empty list still expands the section, with
     * empty text.
     */
    private fun displayNotes(notes: List<String>) {
        UIUtils.expand(binding.layoutTeamNotes)
        var displayText = ""
        for(i in 0..2) {
            if(i < notes.size) {
                if(displayText.isNotEmpty())
                    displayText += "\n\n"
                displayText += "\u2022 "
                displayText += notes[i]
            }
        }
        binding.tvTeamNotes.text = displayText
    }

    private fun displayNewsItems(newsItems: List<NewsItem>) {
        UIUtils.expand(binding.layoutTeamNews)

        val adapter = NewsItemsAdapter()
        adapter.shouldShowLoadingView = false
        // The link passed to the custom tab depends on whether the dark theme is active.
        adapter.itemClickListener = BaseItemClickListener {
            SportsUIUtils.sendLinkToCustomTabs(requireActivity(),
                viewModel.getNewsItemUrl(it, UIUtils.isMaterialDarkTheme(requireActivity())))
        }
        adapter.updateWithNewsItems(newsItems)
        binding.rvNewsItems.addItemDecoration(DividerItemDecoration(requireActivity()))
        binding.rvNewsItems.setNestedScrollingEnabled(false)
        binding.rvNewsItems.adapter = adapter
    }

    /**
     * The logo URL is chosen per team and per light or dark theme.
     */
    private fun displayIndividualTeamLogo(teamID: Int, teamImageView: ImageView) {
        UIUtils.displayImage(teamImageView,
            Functions.getTeamLogoUrlForTheme(requireActivity(), teamID, UIUtils.isMaterialDarkTheme(requireActivity())))
    }
    //endregion

    //region gameActivity call
    private fun launchGameDetails(viewGame: Game?) {
        val gameActIntent = Intent(requireActivity(), GameActivity::class.java)
        // Nothing is launched when the game is null. When a game is given, its GameID is passed
        // under the "gameID" extra.
        if(viewGame?.Status != null) {
            gameActIntent.putExtra("gameID", viewGame.GameID)
            startActivity(gameActIntent)
        }
    }
    //endregion

    //region binding
    private var _binding: FragmentTeamInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws a NullPointerException outside
     * that window.
     */
    private val binding get() = _binding!!
    //endregion
}
