/*
 * Shows a team's player statistics page in a WebView, loaded from a URL that carries the league,
 * team, season, time zone, ad flag, theme, screen width and either a week or a date. Each instance
 * is one page identified by an offset, and pages share an activity-scoped view model whose
 * selected offset decides which page loads. Taps on links inside the page go through handleUri,
 * which sends web links to custom tabs and opens game or player screens for "luno" links.
 * Pull-to-refresh reloads the page, and a progress overlay covers the WebView while a page is
 * loading.
 */
package dalvilin.sports.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import dalvilin.sports.R;
import dalvilin.sports.SportsApplication;
import dalvilin.sports.activities.GameActivity;
import dalvilin.sports.modules.player.details.PlayerDetailsActivity;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sports.viewmodels.FTPlayersViewModel;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.utilities.DateUtils;

public class FTPlayersPageFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the page offset.
     */
    private static final String EXTRA_OFFSET = "EXTRA_OFFSET";

    private DisplayMetrics mDisplayMetrics;
    private WebView mWebView;
    private SwipeRefreshLayout swipeLayout;
    private FrameLayout progressLayout;

    /**
     * Position of this page: compared with the view model's selected offset before loading, and
     * mapped to a week for football leagues.
     */
    private int offset = 0;
    private FTPlayersViewModel viewModel;

    public FTPlayersPageFragment() {
    }

    public static FTPlayersPageFragment newInstance(int offset) {
        FTPlayersPageFragment fragment = new FTPlayersPageFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_OFFSET, offset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments behaves as the page at offset 0.
        offset = getArguments() != null
                ? getArguments().getInt(EXTRA_OFFSET) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ftplayers_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mWebView = (WebView) view.findViewById(R.id.webView);
        progressLayout = (FrameLayout) view.findViewById(R.id.progressLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            mDisplayMetrics = new DisplayMetrics();
            // loadData reads these metrics to compute the width in dp, so they must be set before
            // the first load triggered by the observer below.
            display.getMetrics(mDisplayMetrics);

            // Scoped to the activity, so every page gets the same view model instance and sees the
            // same selected offset and team.
            viewModel = new ViewModelProvider(getActivity(),
                    new ViewModelProvider.NewInstanceFactory()).get(FTPlayersViewModel.class);

            // The observer is bound to the view lifecycle, so it is dropped when the view is
            // destroyed. Only the page whose own offset matches the selection loads, and nothing
            // loads while no team is set.
            viewModel.getOffset().observe(getViewLifecycleOwner(), selectedOffset -> {
                if (offset == selectedOffset && viewModel.getTeam() != null) {
                    loadData(viewModel.getTeam());
                }
            });
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            // The String overload is used by older platform versions, and the WebResourceRequest
            // overload by API 24 and up; both route through handleUri.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay stays up until onPageFinished or onReceivedError swaps the WebView
                // back in.
                progressLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error path resets the same state as onPageFinished, so a failed load leaves
                // neither the spinner nor the refresh indicator running.
                swipeLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            private boolean handleUri(final Uri uri) {
                String stringUrl = uri.toString();

                if (URLUtil.isValidUrl(uri.toString())) {
                    SportsUIUtils.sendLinkToCustomTabs(getContext(), stringUrl);
                    return true;
                }

                if (uri.getScheme() != null && uri.getScheme().equals("luno")) {
                    // -1 marks an absent parameter, and the host checks below then refuse to
                    // navigate.
                    int gameID = -1;
                    String gameIDStr = uri.getQueryParameter("gameID");
                    if (gameIDStr != null) {
                        gameID = Integer.parseInt(gameIDStr);
                    }

                    int playerID = -1;
                    String playerIDStr = uri.getQueryParameter("playerID");
                    if (playerIDStr != null) {
                        playerID = Integer.parseInt(playerIDStr);
                    }

                    if (uri.getHost() != null) {
                        if (uri.getHost().equals("game") && gameID != -1) {
                            displayGame(gameID);
                            return true;
                        } else if (uri.getHost().equals("player") && playerID != -1) {
                            displayPlayer(playerID);
                            return true;
                        }
                    }
                } else if (uri.getHost() != null && uri.getHost().toLowerCase(Locale.US).equals("c.admob.com")) {
                    SportsUIUtils.sendLinkToCustomTabs(getContext(), stringUrl);
                    return true;
                } else if (uri.getHost() != null && uri.getHost().toLowerCase(Locale.US).endsWith("doubleclick.net")
                        && uri.getLastPathSegment() != null && uri.getLastPathSegment().toLowerCase(Locale.US).equals("aclk")) {
                    SportsUIUtils.sendLinkToCustomTabs(getContext(), stringUrl);
                    return true;
                }

                return false;
            }

        });

        // A swipe reloads through refreshData, which needs both the view model and its team to be
        // present.
        swipeLayout.setOnRefreshListener(this::refreshData);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);
    }

    /**
     * Pull-to-refresh is allowed only when the page is scrolled to the top. Otherwise a downward
     * drag would refresh instead of scrolling back up. Attached in onStart and detached in onStop,
     * so it is only registered while the fragment is started.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            () -> swipeLayout.setEnabled(mWebView.getScrollY() == 0);

    @Override
    public void onStart() {
        super.onStart();
        swipeLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pager detaches a page before stopping it, so the listener is removed from the
        // window's observer, where it was merged on attach.
        requireActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once hidden here, the view is shown again in onResume, or after a later page load
        // finishes or fails.
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a load is in progress the WebView stays hidden; the page-finished or error
        // callback will show it.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshData() {
        // Hides the current content so that the reload is not shown over stale content;
        // onPageStarted then raises the overlay.
        mWebView.setVisibility(View.GONE);
        if (viewModel != null && viewModel.getTeam() != null) {
            loadData(viewModel.getTeam());
        }
    }

    private void loadData(Team team) {
        String htmlURL;

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // getOffset gives milliseconds, including daylight saving at this instant, and dividing by
        // 60000 gives minutes. For example, UTC-5 gives -18000000 ms, which is -300.
        int tzOffset = tz.getOffset(now.getTime()) / 60000;
        String tzDisplayName = tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());

        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392.7, which truncates
        // to 392; the max keeps the value at least 1.
        int screenWidth = (int) Math.max(mDisplayMetrics.widthPixels / mDisplayMetrics.density,1);

        int updateInterval = 0; // default is 0 seconds.
        int displayAd = 1;
        // Premium users get displayAd=0, and everyone else gets 1.
        if (LocalStorage.from(requireActivity()).isPremium()) {
            displayAd = 0;
        }

        int interactive = 1;

        String theme = "light";

        if (SportsUIUtils.isMaterialDarkTheme(requireActivity())) {
            theme = "dark";
        }

        // The time zone name is URL-encoded because short names such as "GMT+05:30" contain
        // characters like '+' that would otherwise be altered in a query string.
        htmlURL = String.format(Locale.US, "%s/CustomTeamStats.aspx?leagueID=%d&customTeamID=%d&season=%s&platform=%s&timeZone=%s&timeZoneOffset=%d&updateInterval=%d&displayAd=%d&interactive=%s&theme=%s&width=%d",
                getString(R.string.webBaseURL),
                SportsApplication.getLeague().LeagueID,
                team.TeamID,
                SportsApplication.getLeague().DefaultSeason,
                "Android",
                Uri.encode(tzDisplayName),
                tzOffset,
                updateInterval,
                displayAd,
                interactive,
                theme,
                screenWidth);

        // Football leagues are paged by week, and the offset is turned into a week number. Other
        // leagues send the view model's current date, formatted by the server date formatter.
        if (SportsApplication.getLeague().isFootballLeague()) {
            int week = SportsApplication.getLeague().getWeekByPos(offset);
            htmlURL += String.format(Locale.US, "&week=%d", week);
        } else {
            htmlURL += String.format("&date=%s", DateUtils.getServerDateFormatter().print(viewModel.getCurrentDate()));
        }

        mWebView.loadUrl(htmlURL);
    }

    private void displayGame(int gameID) {
        Intent intent = new Intent(getActivity(), GameActivity.class);
        // GameActivity receives the ID under the extra key "gameID".
        intent.putExtra("gameID", gameID);
        startActivity(intent);
    }

    private void displayPlayer(int playerID) {
        // The player screen is opened with the current league's ID along with the player ID.
        PlayerDetailsActivity.Companion.launch(
                requireActivity(),
                playerID,
                SportsApplication.getLeague().LeagueID);
    }

}
