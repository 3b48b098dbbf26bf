/*
 * Searches players by name as the user types. Queries shorter than two characters clear the list.
 * A query that extends the last query the server answered is filtered locally against the cached
 * results, and any other query sends a new request. The adapter type set at creation picks what a
 * tap does: type 1 opens player details, and type 2 hands the player to the host activity's
 * PlayerDataController and refreshes the selected IDs. An in-flight request is cancelled when a
 * new search starts, when the query gets too short, and in onStop.
 */
package dalvilin.sports.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.SportsApplication;
import dalvilin.sports.adapter.PlayersSectionAdapter;
import dalvilin.sports.modules.player.details.PlayerDetailsActivity;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PlayersService;
import dalvilin.sportslib.common.interfaces.PlayerDataController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPlayersByNameFragment extends Fragment {

    /**
     * Minimum query length that shows results or sends a request.
     */
    private final static int N_CHARS_TO_SEARCH = 2;

    private static final String EXTRA_ADAPTER_TYPE = "EXTRA_ADAPTER_TYPE";

    /**
     * Set only when the host activity implements the interface; otherwise it stays null.
     */
    private PlayerDataController playerDataController;
    private int playerAdapterType;

    private PlayersSectionAdapter adapter;
    private League league;

    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView tvSearchStatus;
    /**
     * The query whose server results are held in players. It is null while a request is pending,
     * which forces the next keystroke to search again.
     */
    private String lastSearchText;

    private PlayersService playersService;
    /**
     * The current network call, kept so it can be cancelled.
     */
    private Call<List<Player>> requestFindPlayers;
    private List<Player> players;

    public FindPlayersByNameFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FindPlayersByNameFragment.
     */
    public static FindPlayersByNameFragment newInstance(int playerAdapterType) {
        FindPlayersByNameFragment fragment = new FindPlayersByNameFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ADAPTER_TYPE, playerAdapterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the type stays 0, and then taps match neither branch of the click
            // listener.
            playerAdapterType = getArguments().getInt(EXTRA_ADAPTER_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_players_by_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView =  view.findViewById(R.id.searchView);
        recyclerView =  view.findViewById(R.id.recyclerView);
        tvSearchStatus =  view.findViewById(R.id.tvSearchStatus);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof PlayerDataController) {
            playerDataController = (PlayerDataController)getActivity();
        }

        league = SportsApplication.getLeague();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PlayersSectionAdapter(playerAdapterType);
        adapter.setItemClickListener(player -> {
            if (playerAdapterType == 1) {
                PlayerDetailsActivity.Companion.launch(
                        requireActivity(),
                        player.getPlayerId(),
                        league.LeagueID);
            } else if (playerAdapterType == 2) {
                playerDataController.selectPlayer(player);
                // Re-reads the ID array after selecting, so the adapter reflects the updated
                // selection.
                adapter.setPlayerIDArray(playerDataController.getPlayerIDArray());
            }
        });
        if (playerDataController != null) {
            adapter.setPlayerIDArray(playerDataController.getPlayerIDArray());
        }
        recyclerView.setAdapter(adapter);

        setupSearchView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestFindPlayers != null) {
            // Cancelled calls reach onFailure, which skips the error text for them.
            requestFindPlayers.cancel();
        }
    }

    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // searching is driven entirely by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {

                // For example, "a" clears the list and hides the status text; "ab" searches.
                if (query.length() < N_CHARS_TO_SEARCH) {
                    if (requestFindPlayers != null) {
                        requestFindPlayers.cancel();
                    }
                    adapter.clear();
                    tvSearchStatus.setVisibility(View.GONE);
                } else {
                    tvSearchStatus.setVisibility(View.VISIBLE);

                    // Example: after the server answers "sm", typing "smi" starts with "sm", so
                    // the cached list is narrowed with no request, while "sx" triggers a new
                    // request.
                    if (lastSearchText != null && query.startsWith(lastSearchText)) {
                        filterAndDisplayResult();
                    } else {
                        performSearch(query);
                    }
                }
                return true;
            }
        });
    }

    private void performSearch(final String query) {

        // The service is created on the first search. On later searches, any previous call is
        // cancelled so that its response cannot overwrite newer results.
        if (playersService == null) {
            playersService = RestClient.getRetrofit(getContext()).create(PlayersService.class);
        } else if (requestFindPlayers != null) {
            requestFindPlayers.cancel();
        }

        // Cleared until this response arrives, so keystrokes during loading start new requests
        // rather than filtering an older list.
        lastSearchText = null;
        tvSearchStatus.setText(R.string.players_page_searching);
        requestFindPlayers = playersService.getPlayersByName(league.LeagueID, query);
        requestFindPlayers.enqueue(new Callback<List<Player>>() {

            @Override
            public void onResponse(@NonNull Call<List<Player>> call, @NonNull Response<List<Player>> response) {
                // On an unsuccessful response or a null body, players and lastSearchText are left
                // untouched, so the next keystroke searches again.
                if (!response.isSuccessful() || response.body() == null) {
                    tvSearchStatus.setText(R.string.players_page_find_players_error);
                    return;
                }

                players = response.body();
                lastSearchText = query;
                filterAndDisplayResult();
            }

            @Override
            public void onFailure(@NonNull Call<List<Player>> call, Throwable t) {
                // Calls cancelled by a newer search, a short query or onStop end here silently.
                if (!call.isCanceled()) {
                    tvSearchStatus.setText(R.string.players_page_find_players_error);
                }
            }

        });
    }

    private void filterAndDisplayResult() {
        // Uses the text now in the SearchView rather than the query sent, since the user may have
        // typed further while the request was pending.
        String query = searchView.getQuery().toString();

        if (!players.isEmpty()) {

            List<Player> resultPlayers = new ArrayList<>();
            for (Player player : players) {
                // Case-insensitive substring match on last name only, using the default locale.
                // For example, "SM" matches both "Smith" and "Goldsmith".
                if (player.getLastName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                    resultPlayers.add(player);
                }
            }

            if (!resultPlayers.isEmpty()) {
                tvSearchStatus.setVisibility(View.GONE);
                adapter.updateWith(resultPlayers);
            } else {
                // The status text was made visible in onQueryTextChange, so this message shows in
                // place of the list.
                tvSearchStatus.setText(R.string.players_page_no_players_found);
                adapter.clear();
            }

        } else {
            tvSearchStatus.setText(R.string.players_page_no_players_found);
            adapter.clear();
        }

    }

}
