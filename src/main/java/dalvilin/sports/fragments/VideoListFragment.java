/*
 * Shows a list of videos for one game or team, loaded through a Retrofit service, with a spinner
 * on first load and pull-to-refresh afterwards, and may show an interstitial ad after a video is
 * tapped. The fragment is its own request callback: onViewCreated and onRefresh call
 * getVideoItems, which enqueues a call whose result lands in onResponse or onFailure. onStop
 * cancels a running call and onStart restarts it if a spinner still shows. A tap plays the video,
 * tries to load an ad and sets interstitialPending. The next onResume shows the ad after a short
 * delay. A consent broadcast retries a load that was held back for consent.
 */
package dalvilin.sports.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.adapter.VideosAdapter;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.model.VideoItem;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.VideosService;
import dalvilin.sportslib.ads.ConsentManager;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;
import dalvilin.sportslib.common.ui.views.DividerItemDecoration;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment implements Callback<List<VideoItem>>, BaseItemClickListener<VideoItem>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Equals 14400 and is passed to IsCacheValid with the last time an ad was shown; a new ad is
     * loaded only when that check returns false.
     */
    private static final int INTERSTITIAL_INTERVAL = 4 * 60 * 60;
    /**
     * Milliseconds waited after onResume before the fragment state is checked and the ad is shown.
     */
    private static final long INTERSTITIAL_DELAY_MS = 400L;

    private VideosAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvNoVideos;
    private SwipeRefreshLayout swipeLayout;
    private VideosService videosService;
    /**
     * Latest call, kept so onStop or a newer load can cancel it and onStart can see that it was
     * cancelled.
     */
    private Call<List<VideoItem>> videosRequest;
    /**
     * Loaded ad not yet shown; while it is non-null no new load starts, and it is cleared when a
     * load fails, the ad is dismissed or the ad fails to show.
     */
    private InterstitialAd interstitialAd;

    private VideoType videoType;
    /**
     * Set by a tap and consumed by the next onResume.
     */
    private boolean interstitialPending;
    /**
     * True only while a load is held back for consent; consentReceiver acts on the broadcast only
     * when it is set.
     */
    private boolean adRequestPendingConsent;
    /**
     * Main-looper handler, so the delayed show runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver consentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adRequestPendingConsent) {
                requestInterstitialAdIfNecessary();
            }
        }
    };

    /**
     * gameID holds a game ID or a team ID, depending on videoType.
     */
    public static VideoListFragment newInstance(int gameID, VideoType videoType) {
        VideoListFragment vlf = new VideoListFragment();
        Bundle b = new Bundle();
        b.putInt("gameID", gameID);
        b.putSerializable("videoType", videoType);
        vlf.setArguments(b);
        // videoType is kept on this instance and in the arguments, where onCreate finds it again
        // after the fragment is recreated.
        vlf.videoType = videoType;
        return vlf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the field is empty, as after the system recreates the fragment, videoType is read
        // back from the arguments.
        if (videoType == null && getArguments() != null) videoType = (VideoType) getArguments().getSerializable("videoType");

        // The receiver is registered here and removed in onDestroy, so consent resolved while the
        // fragment is stopped still triggers a load; RECEIVER_NOT_EXPORTED keeps out broadcasts
        // from other apps.
        ContextCompat.registerReceiver(requireContext(), consentReceiver, new IntentFilter("dalvilin.sportslib.ADS_CONSENT_RESOLVED"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(android.R.id.list);

        progressBar = view.findViewById(R.id.progress_circular);
        tvNoVideos = view.findViewById(R.id.tvNoVideos);
        swipeLayout = view.findViewById(R.id.swipe_container);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // The adapter starts empty and onResponse fills it.
        recyclerView.setAdapter(adapter = new VideosAdapter(getContext(), new ArrayList<>()));
        adapter.setOnItemClickListener(this);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);

        // Only the first load shows this spinner; pull-to-refresh uses the swipe indicator, and
        // onStart reads both to detect an interrupted load.
        progressBar.setVisibility(View.VISIBLE);
        getVideoItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load cancelled by onStop while the spinners were still showing is started again.
        if (videosRequest != null && videosRequest.isCanceled()
                && (progressBar.getVisibility() == View.VISIBLE || swipeLayout.isRefreshing())) {
            getVideoItems();
        }
    }

    @Override
    public void onStop() {
        if (videosRequest != null) {
            // A cancelled call reaches onFailure, which leaves the spinners showing, and onStart
            // uses that to reload.
            videosRequest.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(consentReceiver);
    }

    /**
     * An earlier call still running is cancelled, so only the latest result fills the list.
     */
    private void getVideoItems() {
        tvNoVideos.setVisibility(View.GONE);
        if (videosService == null) {
            videosService = RestClient.getRetrofit(getContext()).create(VideosService.class);
        } else if (videosRequest != null) {
            videosRequest.cancel();
        }
        // Without arguments the ID defaults to 0.
        int gid = 0;
        if (getArguments() != null) {
            gid = getArguments().getInt("gameID");
        }

        // Any value other than GameVideo, null included, uses the team endpoint.
        if (videoType == VideoType.GameVideo) {
            videosRequest = videosService.getVideosForGame(gid);
        } else {
            videosRequest = videosService.getVideosForTeam(gid);
        }
        videosRequest.enqueue(this);
    }

    @Override
    public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
        // Spinners stop on any HTTP response; an unsuccessful one leaves the list and the empty
        // label unchanged.
        progressBar.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        if (response.isSuccessful()) {
            List<VideoItem> videoList = response.body();
            adapter.updateWith(videoList);
            // A null body counts as empty and shows the no-videos label.
            if (videoList == null || videoList.isEmpty()) {
                tvNoVideos.setVisibility(View.VISIBLE);
            } else {
                tvNoVideos.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Call<List<VideoItem>> call, Throwable t) {
        // Cancelled calls leave the spinners showing so onStart can restart the load; other
        // failures hide them without a message.
        if (!call.isCanceled()) {
            progressBar.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        getVideoItems();
    }

    @Override
    public void onItemClicked(VideoItem videoItem) {
        // A null item plays nothing, but the ad logic below still runs.
        if (videoItem != null) {
            UIUtils.playVideoItem(requireActivity(), videoItem);
        }

        requestInterstitialAdIfNecessary();

        // The ad is not shown here; onResume shows it when the fragment comes back to the
        // foreground.
        interstitialPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (interstitialPending) {
            // Cleared first, so one tap gives at most one show attempt.
            interstitialPending = false;
            presentInterstitialAfterContent();
        }
    }

    private void requestInterstitialAdIfNecessary() {
        // Premium users get no ads, and an ad already loaded is kept instead of loading another.
        if (LocalStorage.from(requireActivity()).isPremium() || interstitialAd != null) {
            return;
        }

        String adUnitId = getString(R.string.videos_page_google_interstitial_ad_id);
        Date lastInterstitialDate = new Date(LocalStorage.from(getContext()).getLastInterstitialTime());
        // An empty ad unit string turns ads off. With the last show time as the date, a load goes
        // ahead only while IsCacheValid reports the period as expired.
        if (!adUnitId.isEmpty() && !SportsUIUtils.IsCacheValid(lastInterstitialDate, INTERSTITIAL_INTERVAL)) {
            if (!ConsentManager.INSTANCE.getCanRequestAds()) {
                // Without consent the load waits; consentReceiver calls this method again when the
                // consent broadcast arrives.
                adRequestPendingConsent = true;
                return;
            }
            adRequestPendingConsent = false;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(requireActivity(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    // A load that completes after the delayed show has checked waits for the next
                    // tap and resume.
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }

    private void presentInterstitialAfterContent() {
        handler.postDelayed(() -> {
            // When the fragment is gone, not resumed when the delay ends, or the ad is not loaded
            // yet, nothing is shown; a loaded ad stays for a later attempt.
            if (!isAdded() || !isResumed() || getView() == null || interstitialAd == null) {
                return;
            }

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // The show time is stored here, so the interval in
                    // requestInterstitialAdIfNecessary counts from when an ad was actually shown.
                    LocalStorage.from(requireActivity()).setLastInterstitialTime(new Date().getTime());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the ad lets the next tap load a new one.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                }
            });
            interstitialAd.show(requireActivity());
        }, INTERSTITIAL_DELAY_MS);
    }

    public enum VideoType {
        GameVideo,
        TeamVideo;
    }
}
