/*
 * Lets the user pick players of a custom team and delete them through the players service, then
 * reloads the list and caches the team's new player count in local storage. getPlayers loads the
 * team's players into the section adapter. Row taps go to selectPlayer, which toggles IDs in
 * playerIDArray, passes that selection to the adapter and shows or hides the delete bar.
 * deleteSelectedPlayers sends all selected IDs in one call and, on success, clears the selection
 * and loads again. onStop cancels both network calls, and onRestart resumes or rolls them back.
 */
package dalvilin.sports.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.adapter.PlayersSectionAdapter;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PlayersService;
import dalvilin.sportslib.utils.ViewInsetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FTEditPlayersActivity extends AppCompatActivity {

    /**
     * Team received under "EXTRA_TEAM". Its TotalPlayers is rewritten after each load and each
     * delete, then cached through saveTeamToCache.
     */
    private Team team;
    private LocalStorage localStorage;
    private PlayersService playersService;
    private PlayersSectionAdapter adapter;
    /**
     * Last calls started, kept so onStop can cancel them and onRestart can tell whether a
     * cancelled one needs handling.
     */
    private Call<List<Player>> requestPlayers;
    private Call<Void> requestDeletePlayers;
    /**
     * IDs of the players ticked for deletion, in tap order. The adapter, the delete bar and the
     * delete call all use this list, and it is cleared only after a successful delete.
     */
    private List<Integer> playerIDArray;
    private FrameLayout progressLayout;
    private RelativeLayout bottomLayout;
    /**
     * One snackbar is reused for every error, and its Reload action always calls getPlayers.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before the layout is set, so the inset helpers below supply the
        // system bar padding.
        WindowCompat.enableEdgeToEdge(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftplayers_edit);
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.appbar));
        ViewInsetUtils.applyNavigationBarBottomPadding(findViewById(R.id.bottomLayout));
        ViewInsetUtils.applyNavigationBarBottomPadding(findViewById(R.id.recyclerView));
        this.team = getIntent().getParcelableExtra("EXTRA_TEAM");
        this.localStorage = LocalStorage.from(this);
        this.playerIDArray = new ArrayList<>();

        // setup appbar layout toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(R.string.players_page_remove_players);
        }
        this.snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_occurred, Snackbar.LENGTH_LONG)
                .setAction(R.string.reload, (v) -> getPlayers());
        progressLayout = findViewById(R.id.progressLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        findViewById(R.id.btnDeleteSelected).setOnClickListener((v) -> deleteSelectedPlayers());

        // setup recyclerView
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new PlayersSectionAdapter(3);
        // Row clicks toggle the selection rather than opening a player.
        adapter.setItemClickListener(this::selectPlayer);
        recyclerView.setAdapter(adapter);
        // get players
        getPlayers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // Done only closes the screen; deletions have already been sent when the delete button
            // was pressed.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After cancelling, both onFailure callbacks see isCanceled and skip their UI work, so the
        // progress overlay stays up until onRestart handles it.
        if (requestPlayers != null) {
            requestPlayers.cancel();
        }
        if (requestDeletePlayers != null) {
            requestDeletePlayers.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A delete cancelled by onStop is not resent. The overlay is dismissed and the delete bar
        // comes back if a selection remains, so the user can press delete again.
        if (requestDeletePlayers != null && requestDeletePlayers.isCanceled()) {
            requestDeletePlayers = null;
            dismissProgress();
            if (!playerIDArray.isEmpty()) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        // A load cancelled by onStop is started again from scratch.
        if (requestPlayers != null && requestPlayers.isCanceled()) {
            getPlayers();
        }
    }

    private void getPlayers() {
        // initialize the PlayersService using the appropriate retrofit object
        if (playersService == null) {
            // The service is created on first use and shared by both calls. Once it exists, any
            // earlier load is cancelled, so only the newest response fills the adapter.
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        } else if (requestPlayers != null) {
            requestPlayers.cancel();
        }
        // show progress and get players
        showProgress();
        requestPlayers = playersService.getCustomTeamPlayers(team.TeamID);
        requestPlayers.enqueue(new Callback<List<Player>>() {
            @Override
            public void onResponse(@NonNull Call<List<Player>> call, @NonNull Response<List<Player>> response) {
                dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    // update the players counter
                    FTEditPlayersActivity.this.team.TotalPlayers = response.body().size();
                    saveTeamToCache(FTEditPlayersActivity.this.team);
                    adapter.updateWith(response.body());
                } else {
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Player>> call, @NonNull Throwable t) {
                // Calls cancelled by onStop or by a newer request leave the UI untouched.
                if (!call.isCanceled()) {
                    dismissProgress();
                    snackbar.show();
                }
            }
        });
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Toggles one player: an ID already present is removed, otherwise it is added. Integer.valueOf
     * makes remove drop the value rather than an index; for ID 2 in [5, 2], a plain int remove(2)
     * would target index 2, which is out of range.
     */
    private void selectPlayer(Player player) {
        int playerID = player.getPlayerId();
        if (playerIDArray.contains(playerID)) {
            playerIDArray.remove(Integer.valueOf(playerID));
        } else {
            playerIDArray.add(playerID);
        }
        adapter.setPlayerIDArray(playerIDArray);
        // adjust the recyclerView bottom padding depending on whether the bottom layout is shown
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // While the delete bar is shown, the bar carries the navigation bar padding, so the list's
        // bottom padding is zeroed. When the selection empties, the bar hides and the list takes
        // the inset padding back.
        if (!playerIDArray.isEmpty()) {
            bottomLayout.setVisibility(View.VISIBLE);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), 0);
        } else {
            bottomLayout.setVisibility(View.GONE);
            ViewInsetUtils.applyNavigationBarBottomPadding(recyclerView);
        }
    }

    private void deleteSelectedPlayers() {
        // initialize the PlayersService using the appropriate retrofit object
        if (playersService == null) {
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        } else if (requestDeletePlayers != null) {
            requestDeletePlayers.cancel();
        }
        // get selected players IDs
        StringBuilder playersIDs = new StringBuilder();
        for (int playerID : playerIDArray) {
            if (playersIDs.length() > 0) {
                playersIDs.append(",");
            }
            playersIDs.append(playerID);
        }
        // hide bottom layout
        bottomLayout.setVisibility(View.GONE);
        // make call to delete selected players
        showProgress();
        // The call carries the stored user UID along with the team ID and the joined IDs.
        requestDeletePlayers = playersService.deleteCustomTeamPlayers(localStorage.getUserUID(), team.TeamID, playersIDs.toString());
        requestDeletePlayers.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                dismissProgress();
                if (response.isSuccessful()) {
                    // update the players counter
                    FTEditPlayersActivity.this.team.TotalPlayers -= playerIDArray.size();
                    saveTeamToCache(FTEditPlayersActivity.this.team);
                    // clear the playerIDs
                    playerIDArray.clear();
                    // get players
                    getPlayers();
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // On a failure that was not a cancel, the selection is kept and the bar returns,
                // so the user can retry.
                if (!call.isCanceled()) {
                    dismissProgress();
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Default teams are stored in the favorites map keyed by league, replacing any earlier entry
     * for that league. Custom teams go into a per-league list, created if missing: a team with the
     * same TeamID is replaced in place, otherwise the team is appended. The whole map is written
     * back after each change.
     */
    private void saveTeamToCache(Team team) {
        if (team.DefaultTeam) {
            // the default team is being saved
            HashMap<Integer, Team> favs = localStorage.getFavoriteTeamsMap();
            favs.put(team.League, team);
            localStorage.setFavoriteTeamsMap(favs);
        } else {
            // a custom team is being saved
            HashMap<Integer, List<Team>> customTeams = localStorage.getCustomTeamsMap();
            List<Team> teams = customTeams.get(team.League);
            if (teams == null) {
                teams = new ArrayList<>();
            }
            int index = -1;
            for (int i = 0; i < teams.size(); i++) {
                if (teams.get(i).TeamID == team.TeamID) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // team is being updated
                teams.set(index, team);
            } else {
                // team is being added
                teams.add(team);
            }
            customTeams.put(team.League, teams);
            localStorage.setCustomTeamsMap(customTeams);
        }
    }
}
