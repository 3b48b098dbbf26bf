/*
 * Shows one auto racing event passed in the intent as JSON and refreshes it from the server.
 * Loading runs in two steps: getEvent fetches the event and hands it to the adapter, and when its
 * status is 2, 3, 4 or 7 it chains getEventPlayers to fetch the event's players. Any other status,
 * or an error response, ends the refresh spinner instead. Pull-to-refresh restarts the chain,
 * onStop cancels both calls, and onStart reloads when a refresh was left spinning.
 */
package dalvilin.sports.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.adapter.AutoRacingEventDetailsAdapter;
import dalvilin.sportsdata.model.AutoRacingEvent;
import dalvilin.sportsdata.model.AutoRacingEventPlayer;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportsdata.network.services.PlayersService;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.utils.ViewInsetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoRacingEventActivity extends AppCompatActivity {

    /**
     * Event being shown; each successful fetch replaces it, so EventID and Status come from the
     * latest copy.
     */
    private AutoRacingEvent event;
    private AutoRacingEventDetailsAdapter adapter;
    private SwipeRefreshLayout swipeLayout;

    private GamesService gamesService;
    private PlayersService playersService;

    private Call<AutoRacingEvent> requestEvent;
    private Call<List<AutoRacingEventPlayer>> requestPlayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowCompat.enableEdgeToEdge(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_racing_event);
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout));

        Intent intent = getIntent();
        String sEvent = intent.getStringExtra("EXTRA_EVENT");
        // The event arrives as a JSON string and must parse, since event.Name and event.Status are
        // read below without a null check.
        event = JSONObjectCreator.createObject(sEvent, AutoRacingEvent.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(event.Name);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with the intent's copy of the event, so details show before any
        // network load.
        adapter = new AutoRacingEventDetailsAdapter(event);
        recyclerView.setAdapter(adapter);

        swipeLayout = findViewById(R.id.swipe_container);
        // Pulling down starts the event fetch; dismissProgress stops the spinner after the last
        // step.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getEvent();
            }

        });

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        // Only events with these status codes are loaded from the server
        if (event.Status == 2 || event.Status == 3 ||
                event.Status == 4 || event.Status == 7) {
            // The first load runs without the spinner shown, and dismissProgress leaves it alone
            // because it acts only while refreshing.
            getEvent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pull-to-refresh cancelled in onStop is loaded again when the screen returns.
        if (swipeLayout.isRefreshing())
            getEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled calls skip dismissProgress in onFailure, so the spinner stays on and onStart
        // can tell that a refresh was cut short.
        if (requestEvent != null) requestEvent.cancel();
        if (requestPlayers != null) requestPlayers.cancel();
    }

    private void getEvent() {
        // Creates the service once; a repeat call cancels the previous fetch so only the newest
        // response updates the event.
        if (gamesService == null)
            gamesService = RestClient.getRetrofit(this).create(GamesService.class);
        else if (requestEvent != null)
            requestEvent.cancel();
        requestEvent = gamesService.getAutoRacingEvent(event.EventID);
        requestEvent.enqueue(new Callback<AutoRacingEvent>() {
            @Override
            public void onResponse(Call<AutoRacingEvent> call, Response<AutoRacingEvent> response) {
                if (response.isSuccessful() && response.body() != null) {
                    event = response.body();
                    adapter.updateWith(event);
                    // The same status codes decide whether players are loaded. Example: a
                    // refreshed event now at status 5 updates the adapter and stops the spinner
                    // without asking for players.
                    if (event.Status == 2 || event.Status == 3 ||
                            event.Status == 4 || event.Status == 7)
                        getEventPlayers();
                    else
                        dismissProgress();
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<AutoRacingEvent> call, Throwable t) {
                // A cancelled call leaves the spinner running, so onStart reloads.
                if (!call.isCanceled())
                    dismissProgress();
            }
        });
    }

    private void getEventPlayers() {
        if (playersService == null)
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        else if (requestPlayers != null)
            requestPlayers.cancel();
        requestPlayers = playersService.getAutoRacingEventPlayers(event.EventID);
        requestPlayers.enqueue(new Callback<List<AutoRacingEventPlayer>>() {
            @Override
            public void onResponse(Call<List<AutoRacingEventPlayer>> call, Response<List<AutoRacingEventPlayer>> response) {
                // The spinner stops before the players are applied, and an empty or error response
                // leaves the adapter's earlier player list in place.
                dismissProgress();
                if (response.isSuccessful() && response.body() != null)
                    adapter.updateWith(response.body());
            }

            @Override
            public void onFailure(Call<List<AutoRacingEventPlayer>> call, Throwable t) {
                if (!call.isCanceled())
                    dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        // Only turns the spinner off; it does nothing when no pull-to-refresh is in progress.
        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
    }

}
