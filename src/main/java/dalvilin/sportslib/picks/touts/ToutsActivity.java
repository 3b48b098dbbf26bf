/*
 * Shows a list of touts loaded over the network and lets the user open a tout's picks, pick
 * history, packages or bio, or switch pick alerts for that tout on and off. The tout list comes
 * from one Retrofit call kept in requestTouts, and starting a new load cancels the one in flight.
 * Alert changes go through a second call, and the chosen leagues are stored in LocalStorage only
 * after the server accepts them. The adapter reads that stored state again each time it redraws.
 * onStop cancels both calls, and onStart restarts a tout load that was cancelled before it
 * finished.
 */
package dalvilin.sportslib.picks.touts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sportsdata.data.Tout;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.ToutService;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.R;
import dalvilin.sportslib.SportsLibraryApplication;
import dalvilin.sportslib.picks.pick.PicksHistoryActivity;
import dalvilin.sportslib.picks.picks.PicksActivity;
import dalvilin.sportslib.picks.tout.packages.ToutPackagesActivity;
import dalvilin.sportslib.utils.ApplicationUtils;
import dalvilin.sportslib.utils.UIUtils;
import dalvilin.sportslib.utils.ViewInsetUtils;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint(AppCompatActivity.class)
public class ToutsActivity extends Hilt_ToutsActivity {

    /**
     * In debug builds getAllTouts is sent 1, and in other builds it is sent 0.
     */
    private static final boolean TEST_MODE = ApplicationUtils.isDebugBuild();

    private LinearLayout errorLayout;
    private FrameLayout progressLayout;
    private SwipeRefreshLayout swipeLayout;

    private LocalStorage localStorage;
    private ToutService toutService;
    /**
     * The tout load now in flight. Its callback sets this to null once the load completes, so in
     * onStart a non-null, cancelled call means onStop interrupted it.
     */
    private Call<List<Tout>> requestTouts;
    /**
     * Only one alerts update is tracked at a time, and starting a new one cancels the previous
     * one.
     */
    private Call<Void> requestSetAlerts;
    private ToutsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window draws edge to edge, so the root view gets status-bar padding at the top and
        // the list gets navigation-bar padding at the bottom below.
        WindowCompat.enableEdgeToEdge(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touts);
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout));

        localStorage = LocalStorage.from(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressLayout = findViewById(R.id.progressLayout);
        errorLayout = findViewById(R.id.errorLayout);

        RecyclerView recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ViewInsetUtils.applyNavigationBarBottomPadding(recyclerView);
        adapter = new ToutsAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ToutsAdapter.ItemClickListener() {
            @Override
            public void onPickHistoryBtnClicked(Tout tout) {
                Intent intent = new Intent(ToutsActivity.this, PicksHistoryActivity.class);
                intent.putExtra("toutID", tout.ToutID);
                intent.putExtra("toutName", tout.ToutName);
                startActivity(intent);
            }

            @Override
            public void onReadBioClicked(Tout tout) {
                showToutBio(tout);
            }

            @Override
            public void onPicksBtnClicked(Tout tout) {
                Intent intent = new Intent(ToutsActivity.this, PicksActivity.class);
                intent.putExtra("tout", JSONObjectCreator.createJson(tout));
                startActivity(intent);
            }

            @Override
            public void onPicksPackagesBtnClicked(Tout tout) {
                Intent intent = new Intent(ToutsActivity.this, ToutPackagesActivity.class);
                intent.putExtra("tout", JSONObjectCreator.createJson(tout));
                startActivity(intent);
            }

            @Override
            public void onSetAlertsClicked(Tout tout) {

                // The stored leagues act as the on/off state. If any league is stored, alerts
                // count as on, and this tap turns them all off by passing null.
                List<Integer> selectedLeagues = localStorage.getPickNotificationsForTout(tout.ToutID);
                if (!selectedLeagues.isEmpty()) {
                    // disable the tout's notifications
                    updateNotifications(tout, null);
                    return;
                }

                if (ApplicationUtils.isAllSportsApp()) {
                    // they have the all sports app so give them the option to choose leagues to subscribe to
                    displayNotificationSettings(tout);

                } else {
                    // enable them for just this league
                    selectedLeagues = new ArrayList<>();
                    // A single-league app subscribes only to its own league. For example, league
                    // ID 5 is sent as the string "5".
                    selectedLeagues.add(SportsLibraryApplication.getLeague().LeagueID);
                    updateNotifications(tout, selectedLeagues);
                }
            }

            @Override
            public void onSetAlertsLongClicked(Tout tout) {
                // A long press opens the league picker only in the all-sports app. In any other
                // app it does nothing, but the press is still consumed.
                if (ApplicationUtils.isAllSportsApp())
                    displayNotificationSettings(tout);
            }
        });

        swipeLayout = findViewById(R.id.swipe_container);

        // Pull-to-refresh runs the same load, which cancels any load still in flight.
        swipeLayout.setOnRefreshListener(this::getTouts);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        getTouts();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A load that was cancelled by onStop before it finished is started again.
        if (requestTouts != null && requestTouts.isCanceled())
            getTouts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled tout call reaches onFailure with isCanceled true, which leaves requestTouts
        // set so that onStart can find it. A cancelled alerts call stores nothing and is not
        // retried.
        if (requestTouts != null)
            requestTouts.cancel();

        if (requestSetAlerts != null)
            requestSetAlerts.cancel();
    }

    private void getTouts() {

        // The service is built on first use. Before that, no call can exist, so there is only
        // something to cancel once the service already exists.
        if (toutService == null) {
            toutService = RestClient.getRetrofit(this).create(ToutService.class);

        } else if (requestTouts != null) {
            requestTouts.cancel();
        }

        showProgress();

        if (ApplicationUtils.isAllSportsApp()) {
            requestTouts = toutService.getAllTouts(TEST_MODE ? 1 : 0);

        } else {
            requestTouts = toutService.getTouts(SportsLibraryApplication.getLeague().LeagueID);
        }

        requestTouts.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<List<Tout>> call, Response<List<Tout>> response) {

                dismissProgress();
                // The identity check stops a late callback from a replaced call from clearing the
                // field that now holds the newer request.
                if (call == requestTouts)
                    requestTouts = null;

                // An empty body counts as an error. The error layout is shown while the adapter
                // keeps the list it already had.
                if (!response.isSuccessful() || response.body() == null) {
                    showErrorMessage();
                    return;
                }

                adapter.updateWith(response.body());
            }

            @Override
            public void onFailure(Call<List<Tout>> call, Throwable t) {
                // A cancelled call leaves the progress state alone, because the call that replaced
                // it, or onStart, will settle it.
                if (!call.isCanceled()) {
                    dismissProgress();
                    if (call == requestTouts)
                        requestTouts = null;
                    showErrorMessage();
                }
            }
        });
    }

    private void showProgress() {
        // During pull-to-refresh the swipe spinner is already showing, so the full-screen progress
        // layout only appears for other loads.
        if (!swipeLayout.isRefreshing()) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        errorLayout.setVisibility(View.GONE);
    }

    private void dismissProgress() {
        // Both indicators are cleared, since a load may have started from either path.
        swipeLayout.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
    }

    private void showErrorMessage() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showToutBio(Tout tout) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(tout.ToutName);
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.dialog_tout_bio, null);
        WebView webView = view.findViewById(R.id.bioWebView);
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // With tout ID 12 in dark theme, this gives
        // "<webBaseURL>/Touts/ToutBio.aspx?toutID=12&theme=dark".
        String url = String.format(Locale.getDefault(), "%s/Touts/ToutBio.aspx?toutID=%d", getString(R.string.webBaseURL), tout.ToutID);
        url += "&theme=" + (UIUtils.isMaterialDarkTheme(this) ? "dark" : "light");

        webView.loadUrl(url);

        builder.setView(view);
        builder.show();
    }

    private void displayNotificationSettings(Tout tout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The bells are redrawn from storage once the fragment has saved the choice.
        fragmentManager.setFragmentResultListener(ToutNotificationsFragment.REQUEST_KEY, this, (key, result) -> adapter.notifyDataSetChanged());
        ToutNotificationsFragment.Companion.show(fragmentManager, tout);
    }

    /**
     * A null or empty list sends a delete request. Any other list is sent as comma-joined league
     * IDs. LocalStorage changes only when the server accepts the request.
     */
    public void updateNotifications(Tout tout, List<Integer> selectedLeagues) {

        if (toutService == null) {
            toutService = RestClient.getRetrofit(this).create(ToutService.class);

        } else if (requestSetAlerts != null) {
            requestSetAlerts.cancel();
        }

        if (selectedLeagues == null || selectedLeagues.isEmpty()) {
            // disable
            requestSetAlerts = toutService.deleteToutPickNotification(localStorage.getUserUID(), tout.ToutID);

        } else {
            // enable
            StringBuilder sb = new StringBuilder();
            // The leagues are joined with commas and no trailing comma. For example, [1, 3]
            // becomes "1,3".
            for (int leagueID : selectedLeagues) {
                if (sb.length() > 0)
                    sb.append(",");

                sb.append(leagueID);
            }
            requestSetAlerts = toutService.updateToutPickNotification(localStorage.getUserUID(), tout.ToutID, sb.toString());
        }

        requestSetAlerts.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // On disable this stores null. The redraw makes each row's bindItem read the
                    // stored leagues again, so the bell icons reflect the new state.
                    localStorage.setPickNotificationsForTout(tout.ToutID, selectedLeagues);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }


}
