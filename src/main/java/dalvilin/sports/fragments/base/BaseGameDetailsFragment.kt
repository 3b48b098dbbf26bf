/*
 * Base fragment for a game-details screen. It loads game details, recap news, videos and an ad
 * through the activity-scoped view model, and passes each result to abstract display methods that
 * subclasses implement. Each successful game value, and each pull-to-refresh, runs getGameDetails.
 * That method observes the details and then requests recap news and videos, depending on league
 * and status. Ad requests are gated on consent: a blocked request sets a flag, and the consent
 * broadcast retries it. The receiver is registered in onViewCreated and unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package dalvilin.sports.fragments.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dalvilin.sports.modules.line.LineHistoryActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.utils.UIUtils

abstract class BaseGameDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The view model is scoped to the host activity, so the game, league and premium state come
     * from it.
     */
    protected val viewModel: GameActivityViewModel by activityViewModels()
    /**
     * Set only when consent blocks an ad request, and cleared once a request goes ahead, so a
     * consent broadcast arriving after that does nothing.
     */
    private var adRequestPendingConsent = false

    // Listens for the consent resolution broadcast so a pending ad request
    // can be made once consent has been resolved.
    private val consentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (adRequestPendingConsent) {
                requestAdToDisplay()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration
        // lasts for one view lifetime.
        ContextCompat.registerReceiver(
            requireContext(),
            consentReceiver,
            IntentFilter("dalvilin.sportslib.ADS_CONSENT_RESOLVED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        viewModel.game.observe(viewLifecycleOwner) { game ->
            if (game is Resource.Success && game.data != null) {
                // The cast is needed because data is nullable, even though it was checked just
                // above.
                getGameDetails(game.data as Game)
            }
        }

        // Display Google Ad
        requestAdToDisplay()
    }

    override fun onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must match the registration in onViewCreated.
        requireContext().unregisterReceiver(consentReceiver)
        super.onDestroyView()
    }

    protected open fun getGameDetails(game: Game) {
        val gameDetailsLiveData = viewModel.getGameDetails(game.GameID, 1)
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed;
        // each call to this method attaches another observer.
        gameDetailsLiveData.observe(viewLifecycleOwner) { details ->
            displayGameDetails(details)
            getRecapNewsItem(details)

            // Video rules by league: 1 and 6 fetch videos only when Status is 3, 2 and 4 always
            // fetch them, and other leagues never do.
            when (viewModel.league.LeagueID) {
                1, 6 -> {
                    if (details.Status == 3) {
                        getVideoItems(details)
                    }
                }

                2, 4 -> {
                    getVideoItems(details)
                }

                else -> {}
            }
        }
    }

    // 'onRefresh' for SwipeRefreshLayout
    override fun onRefresh() {
        val gameResource = viewModel.game.value
        if (gameResource is Resource.Success && gameResource.data != null) {
            getGameDetails(gameResource.data as Game)
        }
    }

    private fun getRecapNewsItem(game: Game) {
        if (game.Status == 3) {
            when (viewModel.league.LeagueID) {
                // A recap is requested only when Status is 3 and the league ID is 1 through 6; for
                // example, a league 7 game never gets one.
                1, 2, 3, 4, 5, 6 -> {
                    viewModel.getRecapNewsItem(game).observe(viewLifecycleOwner) { newsItem ->
                        displayRecapNewsItem(newsItem)
                    }
                }
            }
        }
    }

    private fun getVideoItems(game: Game) {
        val videoItemsLiveData = viewModel.getVideoItems(game)
        videoItemsLiveData.observe(viewLifecycleOwner) { videoItems ->
            displayVideoItems(videoItems)
        }
    }

    private fun requestAdToDisplay() {
        // Premium users skip ads entirely, and the pending flag is left untouched.
        if (viewModel.isPremium) return
        // Only request ads once consent allows it; otherwise wait for the
        // consent-resolved broadcast.
        if (!ConsentManager.canRequestAds) {
            adRequestPendingConsent = true
            return
        }
        adRequestPendingConsent = false
        // The native ad path is used when the view model requests it or the screen is regular
        // width; otherwise the subclass handles the ad. A null ad is ignored.
        if (viewModel.shouldRequestGoogleNativeAd ||
            isRegularWidth()) {
            val nativeAdLiveData = viewModel.getGoogleNativeAd(false)
            nativeAdLiveData.observe(viewLifecycleOwner) { googleAd ->
                googleAd?.let {
                    displayGoogleNativeAd(it)
                }
            }
        } else {
            requestGoogleAd()
        }
    }

    private fun isRegularWidth(): Boolean {
        // Example: smallestScreenWidthDp 600 counts as regular and 599 does not; the smallest
        // width is used, so rotating the device does not change the result.
        return resources.configuration.smallestScreenWidthDp >= 600
    }

    protected abstract fun displayGameDetails(game: Game)
    protected abstract fun displayRecapNewsItem(newsItem: NewsItem)
    protected abstract fun displayVideoItems(videoItems: List<VideoItem>)
    protected abstract fun requestGoogleAd()
    protected abstract fun displayGoogleNativeAd(googleAd: NativeAd)

    protected fun displaySelectedPlayer(playerId: Int?) {
        // A null player ID is silently ignored.
        if (playerId != null) {
            PlayerDetailsActivity.launch(this.requireActivity(), playerId, viewModel.league.LeagueID)
        }
    }

    protected fun onVideoClicked(video: VideoItem) {
        // Logs the video IDs to Crashlytics before playback, so any crash report shows which video
        // was clicked.
        Firebase.crashlytics.log("video clicked - ID: ${video.VideoItemID}, YoutubeID: ${video.YouTubeID}")
        UIUtils.playVideoItem(this.requireActivity(), video)
    }

    protected fun showLineHistory(game: Game, lineType: Int) {
        LineHistoryActivity.start(this.requireActivity(), viewModel.league.LeagueID, lineType, game)
    }

}
