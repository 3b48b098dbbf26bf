/*
 * Shows the live state of one baseball game in a view-binding layout and keeps it current through
 * swipe-to-refresh. It overrides hooks from BaseGameDetailsFragment: displayGameDetails fills
 * every section from a Game, and the ad hooks pass through to the ad view. The recap and video
 * hooks do nothing here. Tapping a base runner opens a small popup placed beside that runner's
 * view, and tapping the popup hides it. All view access goes through the binding, which exists
 * only between onCreateView and onDestroyView.
 */
package dalvilin.sports.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.gms.ads.nativead.NativeAd

import java.util.ArrayList
import java.util.Locale

import dalvilin.sports.R
import dalvilin.sports.adapter.BaseballGamePitchesAdapter
import dalvilin.sports.databinding.FragmentBaseballInGameDetailsBinding
import dalvilin.sports.fragments.base.BaseGameDetailsFragment
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.BaseballBattingStats
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class BaseballInGameDetailsFragment: BaseGameDetailsFragment() {

    /**
     * Nullable backing field for the binding; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentBaseballInGameDetailsBinding? = null
    /**
     * Non-null accessor used everywhere else; it throws if read before onCreateView or after
     * onDestroyView, so callbacks must only run while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework attaches the returned root to the
        // container itself.
        _binding = FragmentBaseballInGameDetailsBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed as the refresh listener, and displayGameDetails turns the spinner
        // off once new data is shown.
        binding.swipeLayout.setOnRefreshListener(this)

        // Adds a vertical divider between rows of the pitch list, which gets its adapter later in
        // displayGameDetails.
        binding.rvPitches.addItemDecoration(
            DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        binding.rvPitches.setNestedScrollingEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no references to the destroyed view tree; the
        // view is rebuilt on the next onCreateView.
        _binding = null
    }

    /**
     * Rebuilds the whole screen from one Game. Most optional sections set both their shown and
     * hidden states, so a later call with fresher data can switch a section on or off.
     */
    override fun displayGameDetails(game: Game) {
        val league = viewModel.league

        // Stops the refresh spinner whether the data came from a pull-to-refresh or another
        // source.
        binding.swipeLayout.isRefreshing = false

        if(game.Title != null) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = game.Title
        }
        else {
            binding.tvTitle.visibility = View.GONE
        }

        binding.lineScoreView.displayLineScore(game)
        binding.tvPeriod.text = game.Period

        if(game.notes != null) {
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = game.notes
        }
        else {
            binding.tvNotes.visibility = View.GONE
        }

        // betting odds
        if(league.isVirtualLeague || league.LeagueID == 98) {
            binding.gameInfoView.visibility = View.GONE
        }
        else {
            // The odds panel callbacks are set again on each call, so each lambda captures the
            // latest game.
            binding.gameInfoView.visibility = View.VISIBLE
            binding.gameInfoView.displayGame(game, viewModel.useDecimalOdds, viewModel.showPlaceBetButton)
            // The line-history callback assumes it always receives a non-null line number.
            binding.gameInfoView.onClickLineHistory = BaseItemClickListener { lineNumber -> showLineHistory(game, lineNumber!!) }
            binding.gameInfoView.onClickPlaceBet = BaseItemClickListener {
                // Nothing happens when no place-bet URL is available. Otherwise the app for a
                // hard-coded package is launched if it is installed, and if not the URL opens in a
                // custom tab.
                viewModel.getPlaceBetURL()?.let {
                    val intent = requireActivity().packageManager.getLaunchIntentForPackage("com.deportes")
                    if(intent != null) {
                        startActivity(intent)
                    }
                    else {
                        UIUtils.sendLinkToCustomTabs(activity, it)
                    }
                }
            }
        }

        // win pcts
        if(game.AwayWinPct > 0.0f && game.HomeWinPct > 0.0f) {
            // Both percentages must be positive, or the row is hidden. Example: AwayWinPct 0.534
            // and abbreviation "BOS" give "BOS  53.4%".
            binding.layoutGameWinPct.layoutWinPct.visibility = View.VISIBLE
            binding.layoutGameWinPct.tvAwayWinPct.text = String.format(Locale.getDefault(),
                    "%s  %.1f%%", game.AwayTeamAbbrev, game.AwayWinPct * 100.0f)
            binding.layoutGameWinPct.tvHomeWinPct.text = String.format(Locale.getDefault(),
                    "%s  %.1f%%", game.HomeTeamAbbrev, game.HomeWinPct * 100.0f)
        }
        else {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.GONE
        }


        // display balls/strikes & runners on base
        if(viewModel.league.LeagueID == 97) {
            // For league 97 the count/runners panel is hidden, but the values below are still
            // written into it.
            binding.countRunnersLayout.visibility = View.GONE
        }
        else {
            binding.countRunnersLayout.visibility = View.VISIBLE
        }
        // The runners view gets the raw runner data plus the full game. It reports a tapped runner
        // through the listener, which opens the popup anchored on that runner's view.
        binding.runnersView.runnersOnBase = game.RunnersOnBase
        binding.runnersView.setGameDetails(game)
        binding.runnersView.runnerSelectedListener = { runnerView, baseballBattingStats ->
            showBaseRunnerDetails(runnerView, baseballBattingStats)
        }
        binding.tvBalls.text = game.Balls.toString()
        binding.tvStrikes.text = game.Strikes.toString()
        binding.tvOuts.text = game.outs.toString()

        // display pitches
        binding.pitchesView.setPitches(game.pitches)
        // pitchesView gets the list as given, while the RecyclerView gets a reversed copy. Copying
        // into a new ArrayList leaves game.pitches in its original order for pitchesView.
        if(game.pitches != null) {
            binding.rvPitches.visibility = View.VISIBLE
            val pitchesList = ArrayList(game.pitches)
            pitchesList.reverse()
            binding.rvPitches.adapter = BaseballGamePitchesAdapter(pitchesList)
        }
        else {
            binding.rvPitches.visibility = View.GONE
            // Clearing the adapter removes pitch rows left over from an earlier game state.
            binding.rvPitches.adapter = null
        }

        // The batter/pitcher block is hidden only when both IDs are null; if just one is missing,
        // that side is shown dimmed.
        if(game.CurrentBatterID == null && game.CurrentPitcherID == null) {
            binding.layoutBatterPitcherView.visibility = View.GONE
        }
        else {
            binding.layoutBatterPitcherView.visibility = View.VISIBLE

            // batter
            if(game.CurrentBatterID != null) {
                // Full opacity undoes the 0.5 dimming that an earlier call may have applied.
                binding.layoutBatterView.alpha = 1.0f
                SportsUIUtils.displayImage(binding.ivBatterImage,
                        Functions.getPlayerURL(requireContext(), game.CurrentBatterID!!, false),
                        R.drawable.img_player_stub)
                binding.tvBatterName.text = game.CurrentBatterName
                // Both bat icons are hidden first, and then at most one is shown: "R" shows the
                // right icon, "L" the left. Any other value shows only the text.
                binding.ivRightBat.visibility = View.GONE
                binding.ivLeftBat.visibility = View.GONE
                if(game.currentBatterHand != null) {
                    binding.tvBatterHand.text = String.format(Locale.getDefault(), "(batting %s)", game.currentBatterHand)
                    if(game.currentBatterHand == "R")
                        binding.ivRightBat.visibility = View.VISIBLE
                    else if(game.currentBatterHand == "L")
                        binding.ivLeftBat.visibility = View.VISIBLE
                }
                else {
                    binding.tvBatterHand.text = null
                }
                // Shown only after at least one at-bat. Example: 2 hits in 3 at-bats reads "2 for
                // 3".
                if(game.CurrentBatterAtBats > 0) {
                    binding.tvBatterStat.text = String.format(Locale.getDefault(), "%d for %d",
                            game.CurrentBatterHits, game.CurrentBatterAtBats)
                }
                else {
                    binding.tvBatterStat.text = null
                }
                binding.layoutBatterView.setOnClickListener {
                    displaySelectedPlayer(game.CurrentBatterID)
                }
            }
            else {
                // Placeholder state when no batter is known: dimmed, stub image, no hand or stat
                // text.
                binding.layoutBatterView.alpha = 0.5f
                binding.ivBatterImage.setImageResource(R.drawable.img_player_stub)
                binding.tvBatterName.text = "N/A"
                binding.tvBatterHand.text = null
                binding.ivRightBat.visibility = View.GONE
                binding.ivLeftBat.visibility = View.GONE
                binding.tvBatterStat.text = null
            }

            // pitcher
            if(game.CurrentPitcherID != null) {
                binding.layoutPitcherView.alpha = 1.0f
                SportsUIUtils.displayImage(binding.ivPitcherImage,
                        Functions.getPlayerURL(requireContext(), game.CurrentPitcherID!!, false),
                        R.drawable.img_player_stub)
                binding.tvPitcherName.text = game.CurrentPitcherName
                // A pitch count of 0 leaves the stat line blank rather than showing "pitch count:
                // 0".
                if(game.CurrentPitcherPitchCount > 0) {
                    binding.tvPitcherStat.text = String.format(Locale.getDefault(),
                            "pitch count: %d", game.CurrentPitcherPitchCount)
                }
                else {
                    binding.tvPitcherStat.text = null
                }
                binding.layoutPitcherView.setOnClickListener {
                    displaySelectedPlayer(game.CurrentPitcherID)
                }
            }
            else {
                binding.layoutPitcherView.alpha = 0.5f
                binding.ivPitcherImage.setImageResource(R.drawable.img_player_stub)
                binding.tvPitcherName.setText(R.string.abbr_not_available)
                binding.tvPitcherStat.text = null
            }

            // next batters
            if(game.NextBatter1ID != null) {
                binding.tvNextBatter1Name.text = game.NextBatter1Name
                // Stat reads hits-at-bats, for example "(1-3)", and is blank when at-bats is null.
                if(game.NextBatter1AtBats != null) {
                    binding.tvNextBatter1Stat.text = String.format(Locale.getDefault(), "(%d-%d)",
                            game.NextBatter1Hits, game.NextBatter1AtBats)
                }
                else {
                    binding.tvNextBatter1Stat.text = null
                }
                binding.tvNextBatter1Name.setOnClickListener {
                    displaySelectedPlayer(game.NextBatter1ID)
                }
            }
            else {
                binding.tvNextBatter1Name.setText(R.string.abbr_not_available)
                binding.tvNextBatter1Stat.text = null
            }

            // Same handling as the first next batter, applied to the second.
            if(game.NextBatter2ID != null) {
                binding.tvNextBatter2Name.text = game.NextBatter2Name
                if(game.NextBatter2AtBats != null) {
                    binding.tvNextBatter2Stat.text = String.format(Locale.getDefault(), "(%d-%d)",
                            game.NextBatter2Hits, game.NextBatter2AtBats)
                }
                else {
                    binding.tvNextBatter2Stat.text = null
                }
                binding.tvNextBatter2Name.setOnClickListener {
                    displaySelectedPlayer(game.NextBatter2ID)
                }
            }
            else {
                binding.tvNextBatter2Name.setText(R.string.abbr_not_available)
                binding.tvNextBatter2Stat.text = null
            }
        }

        // last play
        if(game.LastPlay != null) {
            // The last-play row appears only when the game reports a last play.
            binding.layoutLastPlay.visibility = View.VISIBLE
            binding.tvLastPlay.text = game.LastPlay
        }
        else {
            binding.layoutLastPlay.visibility = View.GONE
        }
    }

    /**
     * Fills the runner popup, fades it in from fully transparent on every tap, and positions it
     * beside the tapped runner view.
     */
    private fun showBaseRunnerDetails(anchorView: View, player: BaseballBattingStats) {
        binding.layoutBaseRunnerDetailsView.visibility = View.VISIBLE
        binding.layoutBaseRunnerDetailsView.setOnClickListener { binding.layoutBaseRunnerDetailsView.visibility = View.GONE }

        binding.layoutBaseRunnerDetailsView.alpha = 0.0f
        binding.layoutBaseRunnerDetailsView.animate().alpha(1.0f)

        UIUtils.displayImage(binding.ivBaseRunner,
            Functions.getPlayerURL(requireContext(), player.playerId, false),
            R.drawable.img_player_stub)
        binding.tvBaseRunnerName.text = String.format("%s %s", player.firstName, player.lastName)
        binding.tvBaseRunnerStat.text = String.format(Locale.getDefault(),
                "SB: %d    CS: %d", player.stolenBases, player.caughtStealing)

        // The anchor's drawing rect is in its own coordinates, and offsetDescendantRectToMyCoords
        // converts it to layoutGameDetails coordinates so it matches the popup's margins.
        val rcParent = Rect()
        anchorView.getDrawingRect(rcParent)
        binding.layoutGameDetails.offsetDescendantRectToMyCoords(anchorView, rcParent)

        // Place the popup to the right of anchorView, vertically centered on it
        val popupParams = binding.baseRunnerDetailsView.layoutParams as FrameLayout.LayoutParams
        // Example: anchor left 100 and width 40 give leftMargin 150. Anchor top 200, anchor height
        // 40 and popup height 80 give topMargin 200 + 20 - 40 = 180.
        popupParams.leftMargin = rcParent.left + anchorView.width + 10
        popupParams.topMargin = rcParent.top + (anchorView.height / 2) - (popupParams.height / 2)
        // The params are assigned back so the view requests a new layout with the changed margins.
        binding.baseRunnerDetailsView.layoutParams = popupParams
    }

    /**
     * This screen shows no recap story.
     */
    override fun displayRecapNewsItem(newsItem: NewsItem) {}

    /**
     * The ad is passed straight to the ad view, which handles its display.
     */
    override fun displayGoogleNativeAd(googleAd: NativeAd) {
        binding.gameDetailsAdView.displayGoogleNativeAd(googleAd)
    }

    /**
     * This screen shows no video items.
     */
    override fun displayVideoItems(videoItems: List<VideoItem>) {}

    /**
     * The ad view makes the request itself; this fragment only triggers it.
     */
    override fun requestGoogleAd() {
        binding.gameDetailsAdView.requestGoogleAd()
    }
    
}
