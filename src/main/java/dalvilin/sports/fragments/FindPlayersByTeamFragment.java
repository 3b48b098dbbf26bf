/*
 * Shows a league's teams in a spinner and the chosen team's players in a sectioned list, both
 * loaded through PlayersService. onViewCreated finds the views and takes the activity as
 * PlayerDataController when it implements that interface. It builds the adapter, attaches the
 * spinner listener and then calls loadTeams. Each team chosen in the spinner goes to loadPlayers.
 * Only one players request is kept in requestPlayers. The adapter's selection marks come from the
 * controller's player ID array.
 */
package dalvilin.sports.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.SportsApplication;
import dalvilin.sports.adapter.PlayersSectionAdapter;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PlayersService;
import dalvilin.sportslib.common.interfaces.PlayerDataController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks players team by team: the league's teams in a spinner, the chosen team's players below.
 * A tap selects or unselects a player through the hosting PlayerDataController.
 */
public class FindPlayersByTeamFragment extends Fragment {

    /**
     * Stays null when the host activity doesn't implement PlayerDataController. Taps then do
     * nothing and no player is marked.
     */
    private PlayerDataController playerDataController;
    private PlayersSectionAdapter adapter;
    private PlayersService playersService;
    /**
     * Kept in the same order as the spinner's names, so a spinner position indexes this list
     * directly.
     */
    private final List<Team> teams = new ArrayList<>();

    private Spinner spinnerTeams;
    private TextView tvStatus;
    private Call<List<Player>> requestPlayers;

    public FindPlayersByTeamFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_players_by_team, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerTeams = view.findViewById(R.id.spinnerTeams);
        tvStatus = view.findViewById(R.id.tvSearchStatus);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        if (getActivity() instanceof PlayerDataController) {
            playerDataController = (PlayerDataController) getActivity();
        }
        playersService = RestClient.getRetrofit(requireContext()).create(PlayersService.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlayersSectionAdapter(2);
        adapter.setItemClickListener(player -> {
            if (playerDataController != null) {
                playerDataController.selectPlayer(player);
                // Reads the ID array again after the controller has applied the tap, so the tapped
                // row shows its new state.
                adapter.setPlayerIDArray(playerDataController.getPlayerIDArray());
            }
        });
        if (playerDataController != null) {
            // Marks players that were already selected before this screen opened.
            adapter.setPlayerIDArray(playerDataController.getPlayerIDArray());
        }
        recyclerView.setAdapter(adapter);

        spinnerTeams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 is the fourth name added in loadTeams, which is
                // teams.get(3).
                loadPlayers(teams.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The listener is attached before loadTeams fills the spinner, so the first selection is
        // handled.
        loadTeams();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled call reaches onFailure with isCanceled() true, so leaving the screen shows
        // no error.
        if (requestPlayers != null) {
            requestPlayers.cancel();
        }
    }

    private void loadTeams() {
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.players_page_searching);
        // A conference id of 0 asks for all of the league's teams.
        playersService.getConferenceTeams(SportsApplication.getLeague().LeagueID, 0).enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(@NonNull Call<List<Team>> call, @NonNull Response<List<Team>> response) {
                // The fragment may have been detached while the call ran. requireContext() below
                // would then throw.
                if (!isAdded()) {
                    return;
                }
                // An empty team list counts as an error and leaves the spinner without teams.
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    tvStatus.setText(R.string.players_page_find_players_error);
                    return;
                }
                // Cleared first so that reloading doesn't add the teams a second time.
                teams.clear();
                teams.addAll(response.body());
                List<String> names = new ArrayList<>();
                for (Team team : teams) {
                    names.add(team.TeamName);
                }
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTeams.setAdapter(spinnerAdapter);
            }

            @Override
            public void onFailure(@NonNull Call<List<Team>> call, @NonNull Throwable t) {
                if (isAdded()) {
                    tvStatus.setText(R.string.players_page_find_players_error);
                }
            }
        });
    }

    private void loadPlayers(Team team) {
        // Cancels the previous team's request so its late response can't overwrite the players of
        // the team now selected.
        if (requestPlayers != null) {
            requestPlayers.cancel();
        }
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.players_page_searching);
        requestPlayers = playersService.getTeamPlayers(team.TeamID);
        requestPlayers.enqueue(new Callback<List<Player>>() {
            @Override
            public void onResponse(@NonNull Call<List<Player>> call, @NonNull Response<List<Player>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    tvStatus.setText(R.string.players_page_find_players_error);
                } else if (response.body().isEmpty()) {
                    // The list is cleared so the previous team's players don't stay under this
                    // message.
                    tvStatus.setText(R.string.players_page_no_players_found);
                    adapter.clear();
                } else {
                    tvStatus.setVisibility(View.GONE);
                    adapter.updateWith(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Player>> call, @NonNull Throwable t) {
                // Calls cancelled by a newer team or by onStop leave the status text as it is.
                if (!call.isCanceled()) {
                    tvStatus.setText(R.string.players_page_find_players_error);
                }
            }
        });
    }
}
