/*
 * Fills a football game detail screen with the header, period and clock, notes, odds panel, win
 * percentages, live field situation, timeouts, last play, weekly stat leaders, a recap story,
 * videos and a native ad. The base class supplies the data and calls the overridden display
 * methods, and the view model supplies league settings and stat leaders. displayGameDetails can
 * run many times for one screen. It keeps the game ID, ball spot, down, down-and-distance text and
 * last play from each render so the next render animates only what changed in the same game.
 */
package dalvilin.sports.fragments

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.google.android.gms.ads.nativead.NativeAd

import java.util.Locale

import dalvilin.sports.R
import dalvilin.sports.databinding.FragmentFootballGameDetailsBinding
import dalvilin.sports.fragments.base.BaseGameDetailsFragment
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class FootballGameDetailsFragment : BaseGameDetailsFragment() {

    private var _binding: FragmentFootballGameDetailsBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, so every display
     * method must run only while the view exists.
     */
    private val binding get() = _binding!!

    // Tracks which specific game we've been field-rendering. When it differs from
    // game.GameID, the next updateGame() call snaps into place instead of animating.
    private var lastFieldGameId: Int? = null
    /**
     * Holds possession, ball side and yard line joined by dashes, such as "H-A-35". A change in
     * this value, or in lastFieldDown, makes the field view flash the ball spot.
     */
    private var lastBallSignature: String? = null
    private var lastDownDistance: String? = null
    private var lastFieldDown: Int? = null
    private var lastPlayText: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentFootballGameDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the refresh listener, and displayGameDetails stops the spinner
        // once new data is shown.
        binding.swipeLayout.setOnRefreshListener(this)

        // use the detailed rendering of the field
        binding.footballFieldView.setDetailed(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        _binding = null
    }

    override fun getGameDetails(game: Game) {
        super.getGameDetails(game)

        // The observer is tied to the view lifecycle, so it detaches in onDestroyView and never
        // touches a null binding. When totalPlayers() is 0, displayStatLeaders is skipped and the
        // stat leaders layout keeps whatever visibility it already had.
        viewModel.getFootballStatLeaders(game).observe(viewLifecycleOwner) { weeklyStatLeaders ->
            if (weeklyStatLeaders.totalPlayers() > 0)
                displayStatLeaders(weeklyStatLeaders)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun displayGameDetails(game: Game) {
        binding.swipeLayout.setRefreshing(false)

        if (game.Title == null) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = game.Title
        }

        binding.lineScoreView.displayLineScore(game)

        // get the current period
        if (game.Status != 2) {
            // Any status other than 2 shows the period with no clock. With status 2, a period
            // starting with "Half", "End" or "Start" also shows without a clock.
            binding.tvPeriod.text = game.Period
        } else if (game.Period?.startsWith("Half") == true
            || game.Period?.startsWith("End") == true
            || game.Period?.startsWith("Start") == true
        ) {
            binding.tvPeriod.text = game.Period
        } else if ((game.League_2 == 4 || game.League_2 == 5) && game.GameTimeFrac < 60f) {
            // For leagues 4 and 5, under 60 seconds shows tenths with a zero pad to four
            // characters. For example, GameTimeFrac 7.5 gives ":07.5" after the period.
            binding.tvPeriod.text = String.format(Locale.US, "%s,  :%04.1f", game.Period, game.GameTimeFrac)
        } else {
            // The clock is truncated to whole seconds. For example, GameTimeFrac 125.9 becomes
            // 125, which shows as "2:05".
            binding.tvPeriod.text = String.format(
                Locale.US, "%s,  %d:%02d", game.Period, game.GameTimeFrac
                    .toInt() / 60, game.GameTimeFrac.toInt() % 60
            )
        }

        if (game.notes == null) {
            binding.tvNotes.visibility = View.GONE
        } else {
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = game.notes
        }

        // game info view, hidden for virtual leagues
        if (viewModel.league.isVirtualLeague) {
            binding.gameInfoView.visibility = View.GONE
        } else {
            binding.gameInfoView.visibility = View.VISIBLE
            binding.gameInfoView.displayGame(
                game, viewModel.useDecimalOdds, viewModel.showPlaceBetButton
            )
            // The click handlers are set again on every render, so each one captures the game from
            // the latest call.
            binding.gameInfoView.onClickLineHistory = BaseItemClickListener { this.showLineHistory(game, it) }
            binding.gameInfoView.onClickPlaceBet = BaseItemClickListener {
                // If there is no place-bet URL, the tap does nothing. If the named package has a
                // launch intent, that app opens and the URL is ignored. Otherwise the URL opens in
                // a Custom Tab.
                viewModel.getPlaceBetURL()?.let { url ->
                    val launcher = requireActivity().packageManager.getLaunchIntentForPackage("com.deportes")
                    if (launcher != null) {
                        startActivity(launcher)
                    } else {
                        UIUtils.sendLinkToCustomTabs(activity, url)
                    }
                }
            }
        }

        // check for game win percentage
        if (game.AwayWinPct > 0f && game.HomeWinPct > 0f
            && (game.Status == 2 || game.Status == 4)
        ) {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.VISIBLE
            binding.layoutGameWinPct.tvAwayWinPct.text = String.format(
                Locale.getDefault(), "%s  %.1f%%", game.AwayTeamAbbrev, game.AwayWinPct * 100f
            )
            binding.layoutGameWinPct.tvHomeWinPct.text = String.format(
                Locale.getDefault(), "%s  %.1f%%", game.HomeTeamAbbrev, game.HomeWinPct * 100f
            )
        } else {
            binding.layoutGameWinPct.layoutWinPct.visibility = View.GONE
        }

        // In-game information -- hidden for league 78 and for games with status 3
        if (game.League_2 == 78 || game.Status == 3) {
            binding.layoutInGame.visibility = View.GONE
            // This early return also skips the updates of the last-rendered fields at the end. The
            // next visible render compares against values from before this hidden one.
            return
        }
        binding.layoutInGame.visibility = View.VISIBLE
        // Only animate once we've already rendered this exact game; otherwise snap into place.
        val isSameGame = lastFieldGameId != null && lastFieldGameId == game.GameID
        val isDarkMode = UIUtils.isMaterialDarkTheme(requireContext())
        binding.footballFieldView.updateGame(game, isSameGame)

        val possession = game.Possession
        // The situation row needs both a possession side and a down of 1 or more. Otherwise the
        // chip, down text and ball spot are cleared, and the remembered down-and-distance is reset
        // so the next real value does not pop.
        if (possession != null && game.Down > 0) {
            // Any possession value other than "A" is treated as the home team.
            val awayHasBall = possession == "A"
            val possTeamAbbrev = if (awayHasBall) game.AwayTeamAbbrev else game.HomeTeamAbbrev
            binding.tvPossessionChip.text = possTeamAbbrev
            binding.tvPossessionChip.visibility = if (possTeamAbbrev.isNullOrEmpty()) View.GONE else View.VISIBLE
            val possColor = if (awayHasBall)
                teamColor(game.AwayTeamColor, game.AwayTeamColorLight, isDarkMode)
            else
                teamColor(game.HomeTeamColor, game.HomeTeamColorLight, isDarkMode)
            binding.tvPossessionChip.backgroundTintList = ColorStateList.valueOf(possColor)

            val downDistance = downDistanceString(game)
            binding.tvDownDistance.text = downDistance
            val ballOn = ballOnString(game)
            binding.tvBallOn.text = ballOn
            binding.tvBallOn.visibility = if (ballOn.isEmpty()) View.GONE else View.VISIBLE

            // The pop runs only for a changed, non-empty text within the same game after an
            // earlier value exists, so the first situation shown after a reset stays still.
            if (isSameGame && lastDownDistance != null
                && downDistance != lastDownDistance && downDistance.isNotEmpty()
            ) {
                popDownDistance()
            }
            lastDownDistance = downDistance
        } else {
            binding.tvPossessionChip.visibility = View.GONE
            binding.tvDownDistance.text = null
            binding.tvBallOn.visibility = View.GONE
            lastDownDistance = null
        }

        // timeouts are not shown for league 12
        val timeoutsHidden = game.League_2 == 12
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift for
        // league 12.
        binding.layoutTimeouts.visibility = if (timeoutsHidden) View.INVISIBLE else View.VISIBLE
        if (!timeoutsHidden) {
            binding.tvTimeoutsAwayAbbrev.text = game.AwayTeamAbbrev
            binding.tvTimeoutsHomeAbbrev.text = game.HomeTeamAbbrev
            val awayColor = teamColor(game.AwayTeamColor, game.AwayTeamColorLight, isDarkMode)
            val homeColor = teamColor(game.HomeTeamColor, game.HomeTeamColorLight, isDarkMode)
            configurePips(listOf(binding.pipAway1, binding.pipAway2, binding.pipAway3), game.AwayTimeoutsRemaining, awayColor)
            configurePips(listOf(binding.pipHome1, binding.pipHome2, binding.pipHome3), game.HomeTimeoutsRemaining, homeColor)
        }

        val lastPlay = game.LastPlay
        val lastPlayHidden = lastPlay.isNullOrEmpty()
        binding.tvLastPlay.text = lastPlay
        binding.dividerLastPlay.visibility = if (lastPlayHidden) View.GONE else View.VISIBLE
        binding.layoutLastPlay.visibility = if (lastPlayHidden) View.GONE else View.VISIBLE
        // The fade needs a remembered last play to compare with. An empty or null play never
        // animates, and neither does the first play seen after a game switch.
        if (isSameGame && lastPlayText != null && !lastPlayHidden && lastPlay != lastPlayText) {
            fadeInLastPlay()
        }

        // Pop the ball spot when the ball moves to a new spot or the down changes — but
        // only within the same game; snapping between games is silent.
        val ballSignature = "${game.Possession}-${game.BallSpotField}-${game.BallSpotYard}"
        // On the first render both previous values are null, so neither counts as a change.
        val ballChanged = lastBallSignature != null && ballSignature != lastBallSignature
        val downChanged = lastFieldDown != null && game.Down != lastFieldDown
        if (isSameGame && (ballChanged || downChanged)) {
            binding.footballFieldView.flashBallSpot()
        }
        lastFieldGameId = game.GameID
        lastBallSignature = ballSignature
        lastFieldDown = game.Down
        lastPlayText = lastPlay
    }

    /**
     * Dark mode prefers the light variant when one exists. In other cases it uses the primary
     * color, or a fixed grey when the primary is 0. The OR forces full alpha, so the team colors
     * can omit the alpha byte. For example, light 0x1E90FF becomes 0xFF1E90FF.
     */
    private fun teamColor(primary: Int, light: Int?, isDarkMode: Boolean): Int {
        if (isDarkMode && light != null) {
            return 0xFF000000.toInt() or light
        }
        return if (primary != 0) 0xFF000000.toInt() or primary else 0xFF888888.toInt()
    }

    /**
     * The down and the distance are built separately, then joined with " & " only when both are
     * non-empty. For example, down 3 with 7 to go gives "3rd & 7". A down outside 1 to 4 gives
     * only the distance, and a distance of 0 or less gives only the down.
     */
    private fun downDistanceString(game: Game): String {
        val downStr = when (game.Down) {
            1 -> "1st"
            2 -> "2nd"
            3 -> "3rd"
            4 -> "4th"
            else -> ""
        }

        val distStr = when {
            game.YardsToGo <= 0 -> ""
            // The distance reads "GOAL" when the yards to go equal the ball's yard line on the
            // opponent's side, so the first down would be at the goal line. For example,
            // possession "H" on field "A" at the 8 with 8 to go gives "GOAL".
            game.YardsToGo == game.BallSpotYard && (
                (game.Possession == "A" && game.BallSpotField == "H")
                    || (game.Possession == "H" && game.BallSpotField == "A")
                ) -> "GOAL"
            else -> game.YardsToGo.toString()
        }

        return when {
            downStr.isEmpty() -> distStr
            distStr.isEmpty() -> downStr
            else -> "$downStr & $distStr"
        }
    }

    private fun ballOnString(game: Game): String {
        // The ball spot is blank only when both the side and the yard line are missing. A yard
        // line with no side still prints, as "ball on 35".
        if (game.BallSpotField == null && game.BallSpotYard == 0) return ""
        val sb = StringBuilder("ball on ")
        // Midfield shows no team, as "ball on 50". Other yard lines put the team abbreviation for
        // side "A" or "H" before the number, and any other side value prints the number alone.
        if (game.BallSpotYard != 50) {
            if (game.BallSpotField == "A") {
                sb.append(game.AwayTeamAbbrev).append(" ")
            } else if (game.BallSpotField == "H") {
                sb.append(game.HomeTeamAbbrev).append(" ")
            }
        }
        sb.append(game.BallSpotYard)
        return sb.toString()
    }

    /**
     * Pips before index remaining are filled with the team color. With 2 remaining, the first two
     * are filled and the third is empty. A count of 0 or less leaves all empty, and a count above
     * the list size fills all.
     */
    private fun configurePips(pips: List<View>, remaining: Int, teamColor: Int) {
        val context = requireContext()
        // The AND keeps the RGB of the secondary text color, and the OR sets the alpha to 0x40.
        // Empty pips are that color at about a quarter of full opacity.
        val emptyColor = UIUtils.getAttributeColor(context, R.attr.secondaryTextColor) and 0x00FFFFFF or 0x40000000
        val emptyList = ColorStateList.valueOf(emptyColor)
        val filledList = ColorStateList.valueOf(teamColor)
        pips.forEachIndexed { idx, pip ->
            pip.backgroundTintList = if (idx < remaining) filledList else emptyList
        }
    }

    private fun popDownDistance() {
        // The text jumps to 112% and then eases back to normal size over 400 ms. The overshoot
        // interpolator with tension 2 makes it dip past 1 before settling.
        binding.tvDownDistance.scaleX = 1.12f
        binding.tvDownDistance.scaleY = 1.12f
        binding.tvDownDistance.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator(2f))
            .setDuration(400)
            .start()
    }

    private fun fadeInLastPlay() {
        val view = binding.tvLastPlay
        view.alpha = 0f
        // The text starts 6 dp below its resting place, converted to pixels with the screen
        // density, and slides up while it fades in over 350 ms.
        view.translationY = 6f * view.resources.displayMetrics.density
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(350)
            .start()
    }

    /**
     * The same pattern repeats for passing, rushing and receiving on each side. A present leader
     * shows the name, a stat line with touchdowns only when above zero, and name and stats that
     * open the player. A missing leader shows placeholder text and keeps any click listener from
     * an earlier call.
     */
    private fun displayStatLeaders(weeklyStatLeaders: FootballWeeklyStatLeaders) {
        binding.layoutStatLeaders.visibility = View.VISIBLE

        // away leaders
        if (weeklyStatLeaders.passingAway != null) {
            val passer = weeklyStatLeaders.passingAway
            binding.tvPassingAwayPlayer.text = String.format("%s %s", passer.FirstName, passer.LastName)
            // Passing stats read completions-attempts and yards. For example, 22, 31 and 245 with
            // 2 touchdowns gives "22-31, 245 yds, 2 TD".
            var passStats = String.format(Locale.getDefault(), "%d-%d, %d yds", passer.Completions, passer.Attempts, passer.Yards)
            if (passer.Touchdowns > 0) {
                passStats += String.format(Locale.getDefault(), ", %d TD", passer.Touchdowns)
            }
            binding.tvPassingAwayStats.text = passStats
            binding.tvPassingAwayPlayer.setOnClickListener { displaySelectedPlayer(passer.PlayerID) }
            binding.tvPassingAwayStats.setOnClickListener { displaySelectedPlayer(passer.PlayerID) }
        } else {
            binding.tvPassingAwayPlayer.text = "(none)"
            binding.tvPassingAwayStats.text = "-"
        }
        if (weeklyStatLeaders.rushingAway != null) {
            val rusher = weeklyStatLeaders.rushingAway
            binding.tvRushingAwayPlayer.text = String.format("%s %s", rusher.FirstName, rusher.LastName)
            var rushingStats = String.format(Locale.getDefault(), "%d att, %d yds", rusher.Attempts, rusher.Yards)
            if (rusher.Touchdowns > 0) {
                rushingStats += String.format(Locale.getDefault(), ", %d TD", rusher.Touchdowns)
            }
            binding.tvRushingAwayStats.text = rushingStats
            binding.tvRushingAwayPlayer.setOnClickListener { displaySelectedPlayer(rusher.PlayerID) }
            binding.tvRushingAwayStats.setOnClickListener { displaySelectedPlayer(rusher.PlayerID) }
        } else {
            binding.tvRushingAwayPlayer.text = "(none)"
            binding.tvRushingAwayStats.text = "-"
        }
        if (weeklyStatLeaders.receivingAway != null) {
            val receiver = weeklyStatLeaders.receivingAway
            binding.tvReceivingAwayPlayer.text = String.format("%s %s", receiver.FirstName, receiver.LastName)
            var receiverStats = String.format(Locale.getDefault(), "%d rec, %d yds", receiver.Receptions, receiver.Yards)
            if (receiver.Touchdowns > 0) {
                receiverStats += String.format(Locale.getDefault(), ", %d TD", receiver.Touchdowns)
            }
            binding.tvReceivingAwayStats.text = receiverStats
            binding.tvReceivingAwayPlayer.setOnClickListener { displaySelectedPlayer(receiver.PlayerID) }
            binding.tvReceivingAwayStats.setOnClickListener { displaySelectedPlayer(receiver.PlayerID) }
        } else {
            binding.tvReceivingAwayPlayer.text = "(none)"
            binding.tvReceivingAwayStats.text = "-"
        }

        // home leaders
        if (weeklyStatLeaders.passingHome != null) {
            val passer = weeklyStatLeaders.passingHome
            binding.tvPassingHomePlayer.text = String.format("%s %s", passer.FirstName, passer.LastName)
            var passStats = String.format(Locale.getDefault(), "%d-%d, %d yds", passer.Completions, passer.Attempts, passer.Yards)
            if (passer.Touchdowns > 0) {
                passStats += String.format(Locale.getDefault(), ", %d TD", passer.Touchdowns)
            }
            binding.tvPassingHomeStats.text = passStats
            binding.tvPassingHomePlayer.setOnClickListener { displaySelectedPlayer(passer.PlayerID) }
            binding.tvPassingHomeStats.setOnClickListener { displaySelectedPlayer(passer.PlayerID) }
        } else {
            binding.tvPassingHomePlayer.text = "(none)"
            binding.tvPassingHomeStats.text = "-"
        }
        if (weeklyStatLeaders.rushingHome != null) {
            val rusher = weeklyStatLeaders.rushingHome
            binding.tvRushingHomePlayer.text = String.format("%s %s", rusher.FirstName, rusher.LastName)
            var rushingStats = String.format(Locale.getDefault(), "%d att, %d yds", rusher.Attempts, rusher.Yards)
            if (rusher.Touchdowns > 0) {
                rushingStats += String.format(Locale.getDefault(), ", %d TD", rusher.Touchdowns)
            }
            binding.tvRushingHomeStats.text = rushingStats
            binding.tvRushingHomePlayer.setOnClickListener { displaySelectedPlayer(rusher.PlayerID) }
            binding.tvRushingHomeStats.setOnClickListener { displaySelectedPlayer(rusher.PlayerID) }
        } else {
            binding.tvRushingHomePlayer.text = "(none)"
            binding.tvRushingHomeStats.text = "-"
        }
        if (weeklyStatLeaders.receivingHome != null) {
            val receiver = weeklyStatLeaders.receivingHome
            binding.tvReceivingHomePlayer.text = String.format("%s %s", receiver.FirstName, receiver.LastName)
            var receiverStats = String.format(Locale.getDefault(), "%d rec, %d yds", receiver.Receptions, receiver.Yards)
            if (receiver.Touchdowns > 0) {
                receiverStats += String.format(Locale.getDefault(), ", %d TD", receiver.Touchdowns)
            }
            binding.tvReceivingHomeStats.text = receiverStats
            binding.tvReceivingHomePlayer.setOnClickListener { displaySelectedPlayer(receiver.PlayerID) }
            binding.tvReceivingHomeStats.setOnClickListener { displaySelectedPlayer(receiver.PlayerID) }
        } else {
            binding.tvReceivingHomePlayer.text = "(none)"
            binding.tvReceivingHomeStats.text = "-"
        }
    }

    override fun displayRecapNewsItem(newsItem: NewsItem) {
        // The recap card becomes visible and links to the story's page. The thumbnail hides when
        // there is no thumbnail URL, so a card without an image collapses.
        binding.layoutNewsItemView.layoutNewsItemView.visibility = View.VISIBLE
        binding.layoutNewsItemView.tvTitle.text = newsItem.title
        if (newsItem.thumbnailUrl != null) {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.VISIBLE
            UIUtils.displayImage(binding.layoutNewsItemView.ivThumbnail, newsItem.thumbnailUrl)
        } else {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.GONE
        }
        binding.layoutNewsItemView.layoutNewsItemView.setOnClickListener {
            UIUtils.sendLinkToCustomTabs(activity, newsItem.link)
        }
    }

    override fun displayVideoItems(videoItems: List<VideoItem>) {
        binding.gameVideosView.visibility = View.VISIBLE
        binding.gameVideosView.displayVideos(videoItems)
        // The click callback is set again on each call and routes to the base class handler.
        binding.gameVideosView.onVideoClicked = BaseItemClickListener { item -> onVideoClicked(item) }
    }

    override fun displayGoogleNativeAd(googleAd: NativeAd) {
        // The ad view does the rendering. This override only forwards the ad and the request from
        // the base class to it.
        binding.gameDetailsAdView.displayGoogleNativeAd(googleAd)
    }

    override fun requestGoogleAd() {
        binding.gameDetailsAdView.requestGoogleAd()
    }
}
