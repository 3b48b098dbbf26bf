/*
 * Shows the details of one hockey game in a fragment. The base class delivers data through
 * displayGameDetails, displayRecapNewsItem, displayVideoItems and the ad hooks, and each one fills
 * part of a single view binding. The binding exists only between onCreateView and onDestroyView,
 * so these methods must run only while the view is alive. displayGameDetails decides section by
 * section what to show from the Game's status, league and fields. For League_2 6 it also observes
 * hockey plays from the view model and fills three RecyclerViews. The swipe-to-refresh gesture is
 * routed back to this fragment as its listener.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.gms.ads.nativead.NativeAd
import com.lunoapps.settings.Settings
import java.util.Locale
import dalvilin.sports.activities.LiveGameTrackerActivity
import dalvilin.sports.adapter.GamePlaysAdapter
import dalvilin.sports.databinding.FragmentHockeyGameDetailsBinding
import dalvilin.sports.fragments.base.BaseGameDetailsFragment
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.HockeyScoringPenaltyShootoutPlays
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class HockeyGameDetailsFragment : BaseGameDetailsFragment() {

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView, so it
     * is null whenever no view exists.
     */
    private var _binding: FragmentHockeyGameDetailsBinding? = null
    /**
     * The !! throws NullPointerException if any display method touches the binding outside the
     * onCreateView to onDestroyView window.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework attaches the returned root to the
        // container itself.
        _binding = FragmentHockeyGameDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment (through its base class) is the refresh listener; displayGameDetails clears
        // the spinner when new data is drawn.
        binding.swipeLayout.setOnRefreshListener(this)

        // The three play lists take no part in nested scrolling, which leaves scroll gestures to
        // their parent layout.
        binding.rvScoringPlays.isNestedScrollingEnabled = false
        binding.rvShootouts.isNestedScrollingEnabled = false
        binding.rvPenalties.isNestedScrollingEnabled = false

        // Dividers are added once per view creation; adding them in displayGameDetails would stack
        // another divider on every refresh.
        binding.rvScoringPlays.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        binding.rvShootouts.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        binding.rvPenalties.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance itself may
        // live on.
        _binding = null
    }

    /**
     * Title, notes, game info, win percentage and tracker each set visibility in both branches, so
     * a repeated call with a changed game leaves none of them stale; the stars block is only
     * touched when Status is 3.
     */
    override fun displayGameDetails(game: Game) {

        val league = viewModel.league

        // Data has arrived, so any running pull-to-refresh spinner is stopped here.
        binding.swipeLayout.isRefreshing = false

        if (game.Title != null) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = game.Title
        }
        else {
            binding.tvTitle.visibility = View.GONE
        }

        binding.lineScoreView.displayLineScore(game)

        // The period text appears alone when Status is not 2, or when it starts with Half, End or
        // Start; otherwise the remaining clock is appended to it.
        if (game.Status != 2) {
            binding.tvPeriod.text = game.Period
        }
        else if (game.Period?.startsWith("Half") == true || game.Period?.startsWith("End") == true || game.Period?.startsWith("Start") == true)
        {
            binding.tvPeriod.text = game.Period

        } else { // period followed by the remaining game time
            // For League_2 4 or 5, a clock below 60 is shown as seconds with tenths, e.g. Period
            // "3rd" and 7.4 give "3rd,  :07.4"; every other clock is split into minutes and
            // seconds, e.g. 754 gives "3rd,  12:34".
            if((game.League_2 == 4 ||  game.League_2 == 5) && game.GameTimeFrac < 60) {
                binding.tvPeriod.text = String.format(Locale.US, "%s,  :%04.1f", game.Period, game.GameTimeFrac)
            } else {
                binding.tvPeriod.text = String.format(Locale.US, "%s,  %d:%02d",
                    game.Period, game.GameTimeFrac.toInt() / 60, (game.GameTimeFrac.toInt() % 60))
            }
        }

        if (game.notes != null) {
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = game.notes
        }
        else {
            binding.tvNotes.visibility = View.GONE
        }

        // LeagueID 97 is excluded along with virtual leagues.
        if(!league.isVirtualLeague && league.LeagueID != 97) { // no game info view for virtual league
            binding.gameInfoView.visibility = View.VISIBLE
            binding.gameInfoView.displayGame(game, viewModel.useDecimalOdds, viewModel.showPlaceBetButton)
            // The line-history callback passes the tapped row index together with the current game
            // to the base showLineHistory.
            binding.gameInfoView.onClickLineHistory = BaseItemClickListener { indexSelected: Int -> showLineHistory(game, indexSelected) }
            binding.gameInfoView.onClickPlaceBet = BaseItemClickListener {
                // if the app is installed open it, otherwise go to the url
                viewModel.placeBetURL?.let { placeBetURL ->
                    val launchIntent = requireActivity().packageManager.getLaunchIntentForPackage("com.deportes")
                    if (launchIntent != null) {
                        startActivity(launchIntent)
                    } else {
                        UIUtils.sendLinkToCustomTabs(activity, placeBetURL)
                    }
                }
            }
        } else {
            binding.gameInfoView.visibility = View.GONE
        }

        // Win percentages are held as fractions and shown only when both are positive and Status
        // is 2 or 4, e.g. 0.625 gives "ABC  62.5%"; the default locale may turn the decimal point
        // into a comma.
        if (game.AwayWinPct > 0.0f && game.HomeWinPct > 0.0f && (game.Status == 2 || game.Status == 4)) {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.VISIBLE
            binding.layoutGameWinPct.tvAwayWinPct.text = String.format(Locale.getDefault(),"%s  %.1f%%", game.AwayTeamAbbrev, game.AwayWinPct * 100)
            binding.layoutGameWinPct.tvHomeWinPct.text = String.format(Locale.getDefault(),"%s  %.1f%%", game.HomeTeamAbbrev, game.HomeWinPct * 100)
        } else {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.GONE
        }

        // The tracker card needs both the game flag and a logged-in user; a click starts
        // LiveGameTrackerActivity with the two team abbreviations and the game ID as extras under
        // these keys.
        if (game.HasGameTracker && Settings.isLoggedIn(requireActivity())) {
            binding.layoutGameTracker.layoutGameTracker.visibility = View.VISIBLE
            UIUtils.displayImage(binding.layoutGameTracker.ivGameTrackerAwayTeamLogo, Functions.getTeamLogoFullUrl(requireActivity(), game.AwayTeamID))
            UIUtils.displayImage(binding.layoutGameTracker.ivGameTrackerHomeTeamLogo, Functions.getTeamLogoFullUrl(requireActivity(), game.HomeTeamID))
            binding.layoutGameTracker.layoutGameTracker.setOnClickListener {
                val intent = Intent(activity, LiveGameTrackerActivity::class.java).apply {
                    putExtra("awayTeamName", game.AwayTeamAbbrev)
                    putExtra("homeTeamName", game.HomeTeamAbbrev)
                    putExtra("gameID", game.GameID)
                }
                startActivity(intent)
            }
        } else {
            binding.layoutGameTracker.layoutGameTracker.visibility = View.GONE
        }

        // Three-stars data is handled only for Status 3; for any other status the stars layout
        // keeps whatever visibility it already had.
        if (game.Status == 3) {

            // The whole block is hidden only when all three star IDs are null; otherwise each star
            // row is shown or hidden on its own.
            if (game.Star1PlayerID == null && game.Star2PlayerID == null && game.Star3PlayerID == null) {
                binding.layoutGameStars.visibility = View.GONE
            } else {

                binding.layoutGameStars.visibility = View.VISIBLE

                if (game.Star1PlayerID != null) {
                    binding.layoutStar1.visibility = View.VISIBLE
                    binding.tvStar1Name.text = game.Star1PlayerName
                    UIUtils.displayImage(
                        binding.ivStar1, Functions.getPlayerURL(context, game.Star1PlayerID, false),
                        dalvilin.sports.R.drawable.img_player_stub
                    )
                    // Each positive stat goes on its own line: goals and assists are pluralized
                    // when above 1, plus-minus appears only when positive and gets a "+", and
                    // saves always read "saves". E.g. 2 goals and 1 assist give "2 goals\n1
                    // assist". With all stats zero the text is empty.
                    var statsString = ""
                    if (game.Star1Goals > 0) {
                        statsString += String.format("%d goal", game.Star1Goals)
                        if (game.Star1Goals > 1) statsString += 's'.toString()
                    }
                    if (game.Star1Assists > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d assist", game.Star1Assists)
                        if (game.Star1Assists > 1) statsString += 's'.toString()
                    }
                    if (game.Star1PlusMinus > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("+%d rating", game.Star1PlusMinus)
                    }
                    if (game.Star1Saves > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d saves", game.Star1Saves)
                    }
                    binding.tvStar1Stats.text = statsString
                    // Tapping the row opens that player through the base displaySelectedPlayer,
                    // using the star's ID.
                    binding.layoutStar1.setOnClickListener { displaySelectedPlayer(game.Star1PlayerID) }
                } else {
                    binding.layoutStar1.visibility = View.GONE
                }

                // Same stats-building rules as the first star; a change to the formatting must be
                // made in all three star blocks.
                if (game.Star2PlayerID != null) {
                    binding.layoutStar2.visibility = View.VISIBLE
                    binding.tvStar2Name.text = game.Star2PlayerName
                    UIUtils.displayImage(
                        binding.ivStar2,
                        Functions.getPlayerURL(context, game.Star2PlayerID, false),
                        dalvilin.sports.R.drawable.img_player_stub
                    )
                    var statsString = ""
                    if (game.Star2Goals > 0) {
                        statsString += String.format("%d goal", game.Star2Goals)
                        if (game.Star2Goals > 1) statsString += 's'.toString()
                    }
                    if (game.Star2Assists > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d assist", game.Star2Assists)
                        if (game.Star2Assists > 1) statsString += 's'.toString()
                    }
                    if (game.Star2PlusMinus > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("+%d rating", game.Star2PlusMinus)
                    }
                    if (game.Star2Saves > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d saves", game.Star2Saves)
                    }
                    binding.tvStar2Stats.text = statsString
                    binding.layoutStar2.setOnClickListener { displaySelectedPlayer(game.Star2PlayerID) }
                } else {
                    binding.layoutStar2.visibility = View.GONE
                }


                // Third star, built the same way as the first two.
                if (game.Star3PlayerID != null) {
                    binding.layoutStar3.visibility = View.VISIBLE
                    binding.tvStar3Name.text = game.Star3PlayerName
                    UIUtils.displayImage(
                        binding.ivStar3, Functions.getPlayerURL(context, game.Star3PlayerID, false),
                        dalvilin.sports.R.drawable.img_player_stub
                    )
                    var statsString = ""
                    if (game.Star3Goals > 0) {
                        statsString += String.format("%d goal", game.Star3Goals)
                        if (game.Star3Goals > 1) statsString += 's'.toString()
                    }
                    if (game.Star3Assists > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d assist", game.Star3Assists)
                        if (game.Star3Assists > 1) statsString += 's'.toString()
                    }
                    if (game.Star3PlusMinus > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("+%d rating", game.Star3PlusMinus)
                    }
                    if (game.Star3Saves > 0) {
                        if (statsString.isNotEmpty()) {
                            statsString += "\n"
                        }
                        statsString += String.format("%d saves", game.Star3Saves)
                    }
                    binding.tvStar3Stats.text = statsString
                    binding.layoutStar3.setOnClickListener { displaySelectedPlayer(game.Star3PlayerID) }
                } else {
                    binding.layoutStar3.visibility = View.GONE
                }
            }
        }

        // Scoring, shootout and penalty lists are loaded only for League_2 6; for other values
        // those sections keep their layout defaults.
        if (game.League_2 == 6) {
            getPlays(game)
        }
    }

    /**
     * Observes the plays LiveData with viewLifecycleOwner, so callbacks stop when the view is
     * destroyed, and every emission rebuilds all three adapters from scratch.
     */
    private fun getPlays(game: Game) {
        val hockeyPlays: LiveData<HockeyScoringPenaltyShootoutPlays> = viewModel.getHockeyPlays(game)
        hockeyPlays.observe(viewLifecycleOwner) { plays ->
            binding.layoutScoringPlays.visibility = View.VISIBLE
            if (plays.ScoringPlays != null && plays.ScoringPlays!!.isNotEmpty()) {
                binding.tvNoScoringPlays.visibility = View.GONE
                binding.rvScoringPlays.visibility = View.VISIBLE
                binding.rvScoringPlays.adapter =
                    GamePlaysAdapter(plays.ScoringPlays, game, GamePlaysAdapter.ViewMode.ScoringPlay)
            } else {
                binding.tvNoScoringPlays.visibility = View.VISIBLE
                binding.rvScoringPlays.adapter = null
                binding.rvScoringPlays.visibility = View.GONE
            }

            // Unlike scoring and penalties, the shootout section has no placeholder text: it is
            // hidden entirely when there are no shootout plays.
            if (plays.ShootoutPlays != null && plays.ShootoutPlays!!.isNotEmpty()) {
                binding.layoutShootouts.visibility = View.VISIBLE
                binding.rvShootouts.adapter =
                    GamePlaysAdapter(plays.ShootoutPlays, game, GamePlaysAdapter.ViewMode.Shootout)
            } else {
                binding.layoutShootouts.visibility = View.GONE
                binding.rvShootouts.adapter = null
            }

            // Penalties follow the scoring pattern: the section stays visible and shows the "no
            // penalties" text when the list is null or empty.
            binding.layoutPenalties.visibility = View.VISIBLE
            if (plays.Penalties != null && plays.Penalties!!.isNotEmpty()) {
                binding.tvNoPenalties.visibility = View.GONE
                binding.rvPenalties.visibility = View.VISIBLE
                binding.rvPenalties.adapter =
                    GamePlaysAdapter(plays.Penalties, game, GamePlaysAdapter.ViewMode.Penalties)
            } else {
                binding.tvNoPenalties.visibility = View.VISIBLE
                binding.rvPenalties.visibility = View.GONE
                binding.rvPenalties.adapter = null
            }


        }

    }

    /**
     * Shows the recap card; the thumbnail is hidden when its URL is null, and a tap opens the
     * article link in a Custom Tab.
     */
    override fun displayRecapNewsItem(newsItem: NewsItem) {
        binding.layoutNewsItemView.layoutNewsItemView.visibility = View.VISIBLE
        binding.layoutNewsItemView.tvTitle.text = newsItem.title

        if (newsItem.thumbnailUrl != null) {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.VISIBLE
            UIUtils.displayImage(
                binding.layoutNewsItemView.ivThumbnail,
                newsItem.thumbnailUrl
            )
        } else {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.GONE
        }

        binding.layoutNewsItemView.layoutNewsItemView.setOnClickListener { UIUtils.sendLinkToCustomTabs(activity, newsItem.link) }
    }

    /**
     * Shows the game videos; a tap on any video is forwared to the base onVideoClicked.
     */
    override fun displayVideoItems(videoItems: List<VideoItem>) {
        binding.gameVideosView.visibility = View.VISIBLE
        binding.gameVideosView.displayVideos(videoItems)
        binding.gameVideosView.onVideoClicked = BaseItemClickListener { item: VideoItem -> onVideoClicked(item) }
    }

    /**
     * Hands the loaded native ad to the ad view, which does the rendering.
     */
    override fun displayGoogleNativeAd(googleAd: NativeAd) {
        binding.gameDetailsAdView.displayGoogleNativeAd(googleAd)
    }

    /**
     * Asks the ad view to start its own ad request.
     */
    override fun requestGoogleAd() {
        binding.gameDetailsAdView.requestGoogleAd()
    }

}
