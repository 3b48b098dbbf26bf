/*
 * Shows the details screen for one basketball game, filling an inflated view binding from a Game
 * and from extra content passed into the overridden display methods. displayGameDetails sets the
 * title, period clock, notes, odds block, win chances and tracker card. Depending on Status, it
 * then asks the view model for LiveData of either stat leaders or players in the game, and always
 * for the latest plays. Each LiveData is observed on the view lifecycle. All binding access is
 * valid only between onCreateView and onDestroyView, and the observers are tied to that same span.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.gms.ads.nativead.NativeAd
import com.lunoapps.settings.Settings

import java.util.Locale

import dalvilin.sports.activities.LiveGameTrackerActivity
import dalvilin.sports.adapter.BasketballPlayersInGameAdapter
import dalvilin.sports.adapter.GamePlaysAdapter
import dalvilin.sports.databinding.FragmentBasketballGameDetailsBinding
import dalvilin.sports.fragments.base.BaseGameDetailsFragment
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.BasketballDailyStatLeaders
import dalvilin.sportsdata.model.BasketballStats
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class BasketballGameDetailsFragment : BaseGameDetailsFragment() {
    /**
     * Holds the inflated layout; it is set in onCreateView and cleared in onDestroyView so the
     * fragment keeps no views after they are destroyed.
     */
    private var _binding: FragmentBasketballGameDetailsBinding? = null
    /**
     * Non-null view of _binding; reading it before onCreateView or after onDestroyView throws a
     * NullPointerException, so every use here must run while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentBasketballGameDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is passed as the refresh listener, so it must implement the swipe
        // layout's refresh callback, here or in the base class; displayGameDetails stops the
        // spinner.
        binding.swipeLayout.setOnRefreshListener(this)
        binding.rvLatestPlays.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
        // Turning off nested scrolling lets the plays list move with the surrounding scroll
        // container instead of scrolling on its own.
        binding.rvLatestPlays.isNestedScrollingEnabled = false

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun displayGameDetails(game: Game) {
        // Runs on each data load, so clearing the refresh flag here ends a pull-to-refresh spinner
        // started through the listener set in onViewCreated.
        binding.swipeLayout.isRefreshing = false

        // A null Title hides the row rather than leaving an empty label.
        if (game.Title != null) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = game.Title
        } else {
            binding.tvTitle.visibility = View.GONE
        }

        binding.lineScoreView.displayLineScore(game)

        // Only Status 2 gets a clock appended; any other status, including null, shows Period
        // exactly as given.
        if (game.Status != null && game.Status == 2) {
            // Period labels starting with Half, End or Start are shown alone, with no time
            // appended.
            if (game.Period?.startsWith("Half") == true ||
                game.Period?.startsWith("End") == true ||
                game.Period?.startsWith("Start") == true
            ) {
                binding.tvPeriod.text = game.Period
            } else if ((game.League_2 == 4 || game.League_2 == 5) &&
                game.GameTimeFrac < 60
            ) {
                // For League_2 values 4 and 5 under 60 seconds, tenths are kept. For example, 7.3
                // gives Period followed by ",  :07.3", since %04.1f pads the number to four
                // characters. Locale.US keeps the decimal separator a dot.
                binding.tvPeriod.text = String.format(
                    Locale.US,
                    "%s,  :%04.1f",
                    game.Period,
                    game.GameTimeFrac
                )
            } else {
                // Otherwise the seconds are truncated to whole numbers and split into minutes and
                // seconds. For example, 754.6 becomes 754 and shows as 12:34, while 65 shows as
                // 1:05.
                binding.tvPeriod.text = String.format(
                    Locale.US,
                    "%s,  %d:%02d",
                    game.Period,
                    game.GameTimeFrac.toInt() / 60,
                    game.GameTimeFrac.toInt() % 60
                )
            }
        } else {
            binding.tvPeriod.text = game.Period
        }

        if (game.notes != null) {
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = game.notes
        } else {
            binding.tvNotes.visibility = View.GONE
        }

        // Virtual leagues hide the odds block entirely, so its line history and place-bet handlers
        // are never attached for them.
        if (viewModel.league.isVirtualLeague) {
            binding.gameInfoView.visibility = View.GONE
        } else {
            binding.gameInfoView.visibility = View.VISIBLE
            // Whether odds appear in decimal form and whether the place-bet button shows are both
            // taken from the view model's flags.
            binding.gameInfoView.displayGame(
                game,
                viewModel.useDecimalOdds,
                viewModel.showPlaceBetButton
            )
            // The game ID handed to this listener is passed on to showLineHistory, together with
            // the Game captured here.
            binding.gameInfoView!!.onClickLineHistory = BaseItemClickListener { gameID: Int ->
                showLineHistory(
                    game,
                    gameID
                )
            }

            binding.gameInfoView!!.onClickPlaceBet = BaseItemClickListener {
                // Nothing happens on a place-bet click unless the view model supplies a bet URL.
                val sportsbookURL = viewModel.placeBetURL
                if (sportsbookURL != null) {
                    val pm = requireActivity().packageManager
                    // If the package with this fixed name is installed, its launch intent opens
                    // that app and the URL goes unused; otherwise the URL opens in a custom tab.
                    val intent = pm.getLaunchIntentForPackage("com.deportes")
                    if (intent != null) {
                        startActivity(intent)
                        return@BaseItemClickListener
                    }
                    UIUtils.sendLinkToCustomTabs(activity, sportsbookURL)
                }
            }
        }

        // Both win chances must be above zero and Status must be 2 or 4. A zero on either side
        // hides the whole row.
        if (game.AwayWinPct > 0 && game.HomeWinPct > 0 &&
            (game.Status == 2 ||
                    game.Status == 4)
        ) {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.VISIBLE

            // Win chances are fractions, so 0.623 shows as the team abbreviation followed by
            // 62.3%. The default locale is used here, so the decimal separator may be a comma.
            binding.layoutGameWinPct.tvAwayWinPct.text = String.format(
                Locale.getDefault(), "%s  %.1f%%",
                game.AwayTeamAbbrev, game.AwayWinPct * 100
            )
            binding.layoutGameWinPct.tvHomeWinPct.text = String.format(
                Locale.getDefault(), "%s  %.1f%%",
                game.HomeTeamAbbrev, game.HomeWinPct * 100
            )
        } else {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.GONE
        }

        // The tracker card needs both the game's tracker flag and a logged-in user; failing either
        // hides it.
        if (game.HasGameTracker &&
            Settings.isLoggedIn(requireActivity())
        ) {
            binding.layoutGameTracker.layoutGameTracker.visibility = View.VISIBLE
            UIUtils.displayImage(
                binding.layoutGameTracker.ivGameTrackerAwayTeamLogo,
                Functions.getTeamLogoFullUrl(requireActivity(), game.AwayTeamID)
            )
            UIUtils.displayImage(
                binding.layoutGameTracker.ivGameTrackerHomeTeamLogo,
                Functions.getTeamLogoFullUrl(requireActivity(), game.HomeTeamID)
            )

            binding.layoutGameTracker.layoutGameTracker.setOnClickListener {
                // LiveGameTrackerActivity receives the two team abbreviations and the game ID
                // under these extra keys.
                val intent = Intent(activity, LiveGameTrackerActivity::class.java)
                intent.putExtra("awayTeamName", game.AwayTeamAbbrev)
                intent.putExtra("homeTeamName", game.HomeTeamAbbrev)
                intent.putExtra("gameID", game.GameID)
                startActivity(intent)
            }
        } else {
            binding.layoutGameTracker.layoutGameTracker.visibility = View.GONE
        }

        // Status 3 shows stat leaders. Any other status, null included, shows the team logos and
        // the players currently in the game.
        if (game.Status != null &&
            game.Status == 3
        ) {
            getStatLeaders(game)
        } else {
            UIUtils.displayImage(
                binding.ivInGameAwayTeamLogo,
                Functions.getTeamLogoFullUrl(requireActivity(), game.AwayTeamID)
            )
            UIUtils.displayImage(
                binding.ivInGameHomeTeamLogo,
                Functions.getTeamLogoFullUrl(requireActivity(), game.HomeTeamID)
            )
            getPlayersInGame(game)
        }

        // Latest plays are requested for every status.
        getLatestPlays(game)
    }

    /**
     * Observes the view model's stat leaders for this game on the view lifecycle, so updates stop
     * once the view is destroyed. A result with no players leaves the section untouched.
     */
    private fun getStatLeaders(game: Game) {
        val statleaders = viewModel.getBasketballStatLeaders(game)
        statleaders.observe(viewLifecycleOwner) {
            if (it.totalPlayers() > 0) {
                displayStatLeaders(it)
            }
        }
    }

    /**
     * An empty list of players in the game leaves that section untouched; only a non-empty result
     * reveals it.
     */
    private fun getPlayersInGame(game: Game) {
        val inGamePlayers = viewModel.getBasketballPlayersInGame(game)
        inGamePlayers.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                displayInGamePlayers(it)
            }
        }
    }

    /**
     * Only a non-empty list reveals the plays block and replaces its adapter. The Game is passed
     * to GamePlaysAdapter along with the plays.
     */
    private fun getLatestPlays(game: Game) {
        val latestPlays = viewModel.getLatestGamePlays(game)
        latestPlays.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                binding.layoutLatestPlays.visibility = View.VISIBLE
                binding.rvLatestPlays.adapter = GamePlaysAdapter(it, game)
            }
        }
    }

    /**
     * Fills six leader slots: points, rebounds and assists for each side, each from a nullable
     * leader. A missing leader shows (none) and a dash. A present leader's name and stat line both
     * open that player's details through displaySelectedPlayer.
     */
    private fun displayStatLeaders(statleaders: BasketballDailyStatLeaders) {
        binding.layoutStatLeaders.visibility = View.VISIBLE

        if (statleaders.pointsAway != null) {
            binding.tvPointsAwayPlayer.text = String.format(
                "%s %s",
                statleaders.pointsAway.FirstName, statleaders.pointsAway.LastName
            )
            // For example, 25 points on 9 of 18 field goals and 5 of 6 free throws reads 25 pts,
            // 9-18 FG, 5-6 FT.
            binding.tvPointsAwayStats.text = String.format(
                Locale.getDefault(), "%d pts, %d-%d FG, %d-%d FT",
                statleaders.pointsAway.Points,
                statleaders.pointsAway.FieldGoalsMade,
                statleaders.pointsAway.FieldGoalAttempts,
                statleaders.pointsAway.FreeThrowsMade,
                statleaders.pointsAway.FreeThrowAttempts
            )
            binding.tvPointsAwayPlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.pointsAway.PlayerID
                )
            }
            binding.tvPointsAwayStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.pointsAway.PlayerID
                )
            }
        } else {
            binding.tvPointsAwayPlayer.text = "(none)"
            binding.tvPointsAwayStats.text = "-"
        }

        if (statleaders.pointsHome != null) {
            binding.tvPointsHomePlayer.text = String.format(
                "%s %s",
                statleaders.pointsHome.FirstName, statleaders.pointsHome.LastName
            )
            binding.tvPointsHomeStats.text = String.format(
                Locale.getDefault(), "%d pts, %d-%d FG, %d-%d FT",
                statleaders.pointsHome.Points,
                statleaders.pointsHome.FieldGoalsMade,
                statleaders.pointsHome.FieldGoalAttempts,
                statleaders.pointsHome.FreeThrowsMade,
                statleaders.pointsHome.FreeThrowAttempts
            )
            binding.tvPointsHomePlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.pointsHome.PlayerID
                )
            }
            binding.tvPointsHomeStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.pointsHome.PlayerID
                )
            }
        } else {
            binding.tvPointsHomePlayer.text = "(none)"
            binding.tvPointsHomeStats.text = "-"
        }

        if (statleaders.reboundsAway != null) {
            binding.tvReboundsAwayPlayer.text = String.format(
                "%s %s",
                statleaders.reboundsAway.FirstName, statleaders.reboundsAway.LastName
            )
            // Rebound leaders also show blocks, for example 12 reb, 3 blk.
            binding.tvReboundsAwayStats.text = String.format(
                Locale.getDefault(), "%d reb, %d blk",
                statleaders.reboundsAway.Rebounds, statleaders.reboundsAway.Blocks
            )
            binding.tvReboundsAwayPlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.reboundsAway.PlayerID
                )
            }
            binding.tvReboundsAwayStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.reboundsAway.PlayerID
                )
            }
        } else {
            binding.tvReboundsAwayPlayer.text = "(none)"
            binding.tvReboundsAwayStats.text = "-"
        }

        if (statleaders.reboundsHome != null) {
            binding.tvReboundsHomePlayer.text = String.format(
                "%s %s",
                statleaders.reboundsHome.FirstName, statleaders.reboundsHome.LastName
            )
            binding.tvReboundsHomeStats.text = String.format(
                Locale.getDefault(), "%d reb, %d blk",
                statleaders.reboundsHome.Rebounds, statleaders.reboundsHome.Blocks
            )
            binding.tvReboundsHomePlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.reboundsHome.PlayerID
                )
            }
            binding.tvReboundsHomeStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.reboundsHome.PlayerID
                )
            }
        } else {
            binding.tvReboundsHomePlayer.text = "(none)"
            binding.tvReboundsHomeStats.text = "-"
        }

        if (statleaders.assistsAway != null) {
            binding.tvAssistsAwayPlayer.text = String.format(
                "%s %s",
                statleaders.assistsAway.FirstName, statleaders.assistsAway.LastName
            )
            // Assist leaders show turnovers alongside, for example 8 ast, 2 TO.
            binding.tvAssistsAwayStats.text = String.format(
                Locale.getDefault(), "%d ast, %d TO",
                statleaders.assistsAway.Assists, statleaders.assistsAway.Turnovers
            )
            binding.tvAssistsAwayPlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.assistsAway.PlayerID
                )
            }
            binding.tvAssistsAwayStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.assistsAway.PlayerID
                )
            }
        } else {
            binding.tvAssistsAwayPlayer.text = "(none)"
            binding.tvAssistsAwayStats.text = "-"
        }

        if (statleaders.assistsHome != null) {
            binding.tvAssistsHomePlayer.text = String.format(
                "%s %s",
                statleaders.assistsHome.FirstName, statleaders.assistsHome.LastName
            )
            binding.tvAssistsHomeStats.text = String.format(
                Locale.getDefault(), "%d ast, %d TO",
                statleaders.assistsHome.Assists, statleaders.assistsHome.Turnovers
            )
            binding.tvAssistsHomePlayer.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.assistsHome.PlayerID
                )
            }
            binding.tvAssistsHomeStats.setOnClickListener {
                displaySelectedPlayer(
                    statleaders.assistsHome.PlayerID
                )
            }
        } else {
            binding.tvAssistsHomePlayer.text = "(none)"
            binding.tvAssistsHomeStats.text = "-"
        }
    }

    /**
     * Splits the list into two adapters using isAwayPlayer and isHomePlayer. A player for whom
     * both checks are false appears in neither list. Each row click opens that player's details.
     */
    private fun displayInGamePlayers(inGamePlayers: List<BasketballStats>) {
        binding.layoutPlayersInGame.visibility = View.VISIBLE
        val awayPlayers = BasketballPlayersInGameAdapter(
            inGamePlayers.filter {
                it.isAwayPlayer()
            }
        )
        awayPlayers.setItemClickListener { playerStats: BasketballStats ->
            displaySelectedPlayer(
                playerStats.PlayerID
            )
        }
        binding.rvAwayPlayersInGame.adapter = awayPlayers
        val homePlayers = BasketballPlayersInGameAdapter(
            inGamePlayers.filter {
                it.isHomePlayer()
            }
        )
        homePlayers.setItemClickListener { playerStats: BasketballStats ->
            displaySelectedPlayer(
                playerStats.PlayerID
            )
        }
        binding.rvHomePlayersInGame.adapter = homePlayers
    }

    /**
     * Shows the recap card. The thumbnail is hidden when no URL is given, and tapping the card
     * opens the article link in a custom tab.
     */
    override fun displayRecapNewsItem(newsItem: NewsItem) {
        binding.layoutNewsItemView.layoutNewsItemView.visibility = View.VISIBLE
        binding.layoutNewsItemView.tvTitle.text = newsItem.title
        if (newsItem.thumbnailUrl != null) {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.VISIBLE
            UIUtils.displayImage(binding.layoutNewsItemView.ivThumbnail, newsItem.thumbnailUrl)
        } else {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.GONE
        }
        binding.layoutNewsItemView.layoutNewsItemView.setOnClickListener {
            UIUtils.sendLinkToCustomTabs(
                activity,
                newsItem.link
            )
        }
    }

    override fun displayVideoItems(videoItems: List<VideoItem>) {
        // Video display is delegated to the custom view, and each click on a video is forwarded to
        // onVideoClicked.
        binding.gameVideosView!!.visibility = View.VISIBLE
        binding.gameVideosView!!.displayVideos(videoItems)
        binding.gameVideosView!!.onVideoClicked = BaseItemClickListener { video: VideoItem -> onVideoClicked(video) }
    }

    override fun displayGoogleNativeAd(googleAd: NativeAd) {
        // Ad loading and rendering live in the ad view; this method and requestGoogleAd only
        // forward to it.
        binding.gameDetailsAdView!!.displayGoogleNativeAd(googleAd)
    }

    override fun requestGoogleAd() {
        binding.gameDetailsAdView!!.requestGoogleAd()
    }
}
