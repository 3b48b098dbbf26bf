/*
 * Lets the user pick players for a team while keeping a local list of selected player IDs, exposed
 * and toggled through the PlayerDataController methods. On creation it loads the team's current
 * player IDs from the server when the team already has an ID, or starts with an empty list for a
 * team not yet created. Each toggle changes the local list at once and then sends an add or delete
 * call. A new team is created on the server first, and every selected player is added once its ID
 * comes back. Successful calls write the team, with its player count, into the local favorite or
 * custom team cache.
 */
package dalvilin.sports.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.SportsApplication;
import dalvilin.sports.fragments.FindPlayersByNameFragment;
import dalvilin.sports.fragments.FindPlayersByTeamFragment;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PlayersService;
import dalvilin.sportslib.common.interfaces.PlayerDataController;
import dalvilin.sportslib.utils.ViewInsetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavoritePlayersActivity extends AppCompatActivity implements PlayerDataController {

    /**
     * Team being edited, taken from the intent. TeamID 0 means it does not exist on the server
     * yet; addTeamAndPlayer overwrites the ID once the team is created.
     */
    private Team team;
    private LocalStorage localStorage;
    private FrameLayout progressLayout;
    /**
     * Selected player IDs. Null until the initial fetch ends or a zero-ID team starts empty;
     * selectPlayer reads it without a null check.
     */
    private List<Integer> playerIDArray;
    private PlayersService playersService;
    /**
     * Each request field holds only the latest call of its kind, which is the one onStop can
     * cancel.
     */
    private Call<Integer> requestAddCustomTeam;
    private Call<Void> requestAddPlayer;
    private Call<Void> requestDeletePlayer;
    private Call<List<Integer>> requestPlayerIDArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowCompat.enableEdgeToEdge(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_players);
        // Padding is applied because edge-to-edge drawing places content behind the status and
        // navigation bars.
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout));
        ViewInsetUtils.applyNavigationBarBottomPadding(findViewById(R.id.contentLayout));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // No Up arrow; the Done menu item finishes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(R.string.players_page_add_players);
        }

        // The team extra must be present, since team.TeamID is read right below without a null
        // check.
        team = getIntent().getParcelableExtra("EXTRA_TEAM");

        localStorage = LocalStorage.from(this);
        progressLayout = findViewById(R.id.progressLayout);

        setupTabLayout();

        // For an existing team the search fragment is shown only after the ID list arrives; for a
        // new team it is shown at once with an empty list.
        if (team.TeamID != 0) {
            fetchPlayerIDArray();
        } else {
            progressLayout.setVisibility(View.GONE);
            playerIDArray = new ArrayList<>();
            showFindPlayersByName();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the list fetch only when onStop cancelled it before it finished; a finished
        // fetch has set playerIDArray and is not repeated.
        if (playerIDArray == null && requestPlayerIDArray != null && requestPlayerIDArray.isCanceled())
            fetchPlayerIDArray();
    }

    /**
     * Cancelled toggle calls are not retried; a cancelled player list fetch is restarted in
     * onStart. A toggle still in flight when the screen stops keeps its local change but may never
     * reach the server.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (requestPlayerIDArray != null) requestPlayerIDArray.cancel();
        if (requestDeletePlayer != null) requestDeletePlayer.cancel();
        if (requestAddPlayer != null) requestAddPlayer.cancel();
        if (requestAddCustomTeam != null) requestAddCustomTeam.cancel();
    }

    /**
     * Tab 0 shows search by name and tab 1 search by team; selecting a tab replaces the fragment
     * in the container.
     */
    private void setupTabLayout() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab byNameTab = tabLayout.newTab().setText("by name");
        TabLayout.Tab byTeamTab = tabLayout.newTab().setText("by team");
        tabLayout.addTab(byNameTab);
        tabLayout.addTab(byTeamTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    showFindPlayersByName();
                } else if (tab.getPosition() == 1) {
                    showFindPlayersByTeam();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        byNameTab.select();
    }

    private void fetchPlayerIDArray() {
        // Creates the service once and reuses it; a repeat call cancels the earlier fetch so only
        // one response sets playerIDArray.
        if (playersService == null)
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        else if (requestPlayerIDArray != null)
            requestPlayerIDArray.cancel();
        progressLayout.setVisibility(View.VISIBLE);
        requestPlayerIDArray = playersService.getCustomTeamPlayerIDList(team.TeamID);
        requestPlayerIDArray.enqueue(new Callback<List<Integer>>() {
            @Override
            public void onResponse(Call<List<Integer>> call, Response<List<Integer>> response) {
                progressLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    playerIDArray = response.body();
                } else {
                    // An error response falls back to an empty list, so selectPlayer never sees
                    // null.
                    playerIDArray = new ArrayList<>();
                }
                showFindPlayersByName();
            }

            @Override
            public void onFailure(Call<List<Integer>> call, Throwable t) {
                // A cancel from onStop is ignored here, leaving playerIDArray null so onStart
                // fetches again.
                if (!call.isCanceled()) {
                    progressLayout.setVisibility(View.GONE);
                    playerIDArray = new ArrayList<>();
                    showFindPlayersByName();
                }
            }
        });
    }

    /**
     * commitAllowingStateLoss lets a network callback swap fragments even after state has been
     * saved, at the cost of that change being lost if the activity is recreated.
     */
    private void doFragmentTransaction(Fragment fragment, String canonicalName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, canonicalName);
        transaction.commitAllowingStateLoss();
    }

    private void showFindPlayersByName() {
        String canonicalName = FindPlayersByNameFragment.class.getCanonicalName();
        // Reuses a fragment still registered under its class name; otherwise a new one is created.
        FindPlayersByNameFragment fragment = (FindPlayersByNameFragment) getSupportFragmentManager().findFragmentByTag(canonicalName);
        if (fragment == null) {
            fragment = FindPlayersByNameFragment.newInstance(2);
        }
        doFragmentTransaction(fragment, canonicalName);
    }

    private void showFindPlayersByTeam() {
        String canonicalName = FindPlayersByTeamFragment.class.getCanonicalName();
        FindPlayersByTeamFragment fragment = (FindPlayersByTeamFragment) getSupportFragmentManager().findFragmentByTag(canonicalName);
        if (fragment == null) {
            fragment = new FindPlayersByTeamFragment();
        }
        doFragmentTransaction(fragment, canonicalName);
    }

    // region PlayerDataController

    @Override
    public void selectPlayer(Player player) {
        // Toggle rule. Example: with [5, 9], selecting player 9 leaves [5] and sends a delete for
        // 9, while selecting 12 gives [5, 9, 12] and sends an add for 12.
        int playerID = player.getPlayerId();
        if (playerIDArray.contains(playerID)) {
            // Integer.valueOf forces remove(Object); remove(int) would treat the player ID as a
            // list index.
            playerIDArray.remove(Integer.valueOf(playerID));
            deletePlayer(playerID);
        } else {
            playerIDArray.add(playerID);
            // A team with no server ID must be created first, and addTeamAndPlayer then adds the
            // players.
            if (team.TeamID != 0) {
                addPlayer(playerID);
            } else {
                addTeamAndPlayer(playerID);
            }
        }
    }

    @Override
    public List<Integer> getPlayerIDArray() {
        // Returns the live list rather than a copy, so callers see later toggles.
        return playerIDArray;
    }

    @Override
    public void deletePlayer(int playerID) {
        // Each removal sends its own delete call. A previous delete still in flight is left to
        // finish when another player is removed.
        if (playersService == null)
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        // The delete is keyed by the user UID and team ID, with the player ID sent as a string.
        requestDeletePlayer = playersService.deleteCustomTeamPlayers(localStorage.getUserUID(), team.TeamID, String.valueOf(playerID));
        requestDeletePlayer.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Only a success rewrites the cache. A failed delete is dropped, and the ID
                    // stays removed locally.
                    saveTeamToCache(team);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) { }
        });
    }

    @Override
    public void addPlayer(int playerID) {
        // Each addition sends its own add call. A previous add still in flight is left to finish
        // when another player is added.
        if (playersService == null)
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        // The add is keyed by the user UID and team ID; a response is handled the same way as a
        // delete.
        requestAddPlayer = playersService.addCustomTeamPlayer(localStorage.getUserUID(), team.TeamID, playerID);
        requestAddPlayer.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // A failure is ignored, so the ID stays in the local list even if the server
                    // never recorded it.
                    saveTeamToCache(team);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) { }
        });
    }

    @Override
    public void addTeamAndPlayer(int playerID) {
        if (playersService == null)
            playersService = RestClient.getRetrofit(this).create(PlayersService.class);
        else if (requestAddCustomTeam != null && !requestAddCustomTeam.isCanceled())
            return; // Creation in flight; every selected player is added once the ID comes back.
        // Creates the team under the app's current league with the team's name.
        requestAddCustomTeam = playersService.addCustomTeam(localStorage.getUserUID(), SportsApplication.getLeague().LeagueID, team.TeamName, true);
        requestAddCustomTeam.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // Clears the field only if it still points to this call, so a newer request is not
                // lost; a null field lets the next selection try the creation again.
                if (call == requestAddCustomTeam) requestAddCustomTeam = null;
                if (response.isSuccessful() && response.body() != null) {
                    team.TeamID = response.body();
                    saveTeamToCache(team);
                    // Adds every ID chosen while creation was in flight. Example: players 3 and 8
                    // selected before the ID returns produce two addPlayer calls; each call
                    // reassigns requestAddPlayer, so onStop can cancel only the last one.
                    for (int id : playerIDArray) addPlayer(id);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // After a failure the team still has ID 0, so the next new selection retries the
                // creation.
                if (call == requestAddCustomTeam) requestAddCustomTeam = null;
            }
        });
    }

    /**
     * Sets TotalPlayers from the local list size. A default team replaces the league's single
     * favorite entry; any other team replaces the entry with the same TeamID in that league's
     * custom list, or is appended.
     */
    private void saveTeamToCache(Team team) {
        team.TotalPlayers = playerIDArray.size();
        if (team.DefaultTeam) {
            HashMap<Integer, Team> favoriteTeamMap = localStorage.getFavoriteTeamsMap();
            favoriteTeamMap.put(team.League, team);
            localStorage.setFavoriteTeamsMap(favoriteTeamMap);
        } else {
            HashMap<Integer, List<Team>> customTeamMap = localStorage.getCustomTeamsMap();
            List<Team> teamArray = customTeamMap.get(team.League);
            if (teamArray == null) {
                teamArray = new ArrayList<>();
            }
            // Example: a league list holding TeamIDs 4 and 7 with team 7 gives index 1 and an
            // in-place replace, while team 11 is not found and is appended as a third entry.
            int teamIndex = -1;
            for (int i = 0; i < teamArray.size(); i++) {
                Team t = teamArray.get(i);
                if (t.TeamID == team.TeamID) {
                    teamIndex = i;
                    break;
                }
            }
            if (teamIndex != -1) {
                teamArray.set(teamIndex, team);
            } else {
                teamArray.add(team);
            }
            customTeamMap.put(team.League, teamArray);
            localStorage.setCustomTeamsMap(customTeamMap);
        }
    }

    // endregion
}
