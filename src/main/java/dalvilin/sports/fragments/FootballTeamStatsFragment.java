/*
 * Shows team statistics for one football game as a scrolling list in a fragment. The game arrives
 * as JSON in the fragment arguments and is parsed back in onCreate. Once the activity exists, the
 * list is set up and a Retrofit call for the game's team stats is enqueued. A successful response
 * becomes a TeamStatsAdapter, which builds a fixed sequence of rows in its constructor. The rows
 * are headers, stat lines, comparison bars and dividers. onStop cancels the call in flight,
 * onStart reissues a cancelled first load, and swipe-to-refresh issues a new one.
 */
package dalvilin.sports.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sportsdata.model.FootballGameTeamStats;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.views.DividerItemDecoration;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FootballTeamStatsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Parsed from the fragment arguments in onCreate; getTeamStats needs its GameID and the
     * adapter needs the rest of it.
     */
    private Game game;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * The call most recently issued. It is kept so onStop, onStart and the next load can cancel or
     * check it.
     */
    private Call<FootballGameTeamStats> requestStats;
    /**
     * Created lazily on the first load and reused for every load after it.
     */
    private GamesService gamesService;

    public FootballTeamStatsFragment() {
    }

    /**
     * The fragment must be created here, because onCreate reads the EXTRA_EVENT argument without
     * checking for null. Storing the game as a JSON string in the arguments lets the system
     * rebuild the fragment with the same game.
     */
    public static FootballTeamStatsFragment newInstance(Game game) {
        FootballTeamStatsFragment fragment = new FootballTeamStatsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_EVENT", game.toJson());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the game from the JSON that newInstance stored.
        game = Game.fromJson(getArguments().getString("EXTRA_EVENT"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_team_stats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three views are only looked up here. They are configured in onActivityCreated, which
        // runs after this method.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_circular);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);

        // Starts the first load with the progress bar shown, because nothing has been displayed
        // yet.
        getTeamStats(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A first load that was cancelled in onStop is issued again.
        if (requestStats != null && requestStats.isCanceled() && recyclerView.getAdapter() == null)
            getTeamStats(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the call keeps its callback from touching views while the fragment is not
        // visible. onStart can then reload if no adapter was ever set.
        if (requestStats != null)
            requestStats.cancel();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh already shows the swipe indicator, so the progress bar stays hidden.
        getTeamStats(true);
    }

    /**
     * Shows the progress bar only for non-refresh loads, then issues a new stats request. On the
     * first call it builds the service from the shared Retrofit client. On later calls it cancels
     * the previous request first, so only one is outstanding. Both callbacks hide the loading
     * indicators. A failed call or an unsuccessful response leaves the current adapter, if any, in
     * place.
     */
    private void getTeamStats(boolean isRefresh) {
        if (!isRefresh)
            progressBar.setVisibility(View.VISIBLE);

        if (gamesService == null) {
            Retrofit retrofit = RestClient.getRetrofit(getContext());
            gamesService = retrofit.create(GamesService.class);
        } else if (requestStats != null) {
            requestStats.cancel();
        }

        // The new call replaces the stored one, which is what onStop and onStart then inspect.
        requestStats = gamesService.getGameFootballTeamStats(game.GameID);
        requestStats.enqueue(new Callback<FootballGameTeamStats>() {
            @Override
            public void onResponse(Call<FootballGameTeamStats> call, Response<FootballGameTeamStats> response) {
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    // The adapter is replaced as a whole: each successful response builds a
                    // complete new item list.
                    recyclerView.setAdapter(new TeamStatsAdapter(game, response.body()));
                }
            }

            @Override
            public void onFailure(Call<FootballGameTeamStats> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Turns one FootballGameTeamStats into a flat list of typed items held in the inherited items
     * list. onCreateViewHolder and onBindViewHolder then switch on the item type. The header and
     * bar rows carry no content and are filled from the game and stats fields when bound. Content
     * rows carry preformatted away and home strings.
     */
    private static class TeamStatsAdapter extends BaseHeaderFooterAdapter {

        /**
         * The type values only need to be distinct, because they are compared directly in
         * onCreateViewHolder and onBindViewHolder.
         */
        private static final int VIEW_TYPE_TEAM_STATS_HEADER = 1;
        private static final int VIEW_TYPE_TEAM_STATS_CONTENT = 2;
        private static final int VIEW_TYPE_TEAM_STATS_BAR_POSSESSION = 3;
        private static final int VIEW_TYPE_TEAM_STATS_BAR_TOTAL_YARDS = 4;
        private static final int VIEW_TYPE_TEAM_STATS_BAR_FIRST_DOWNS = 5;
        private static final int VIEW_TYPE_DIVIDER = 6;

        private Game game;
        private FootballGameTeamStats teamStats;

        TeamStatsAdapter(Game game, FootballGameTeamStats teamStats) {
            super();
            this.game = game;
            this.teamStats = teamStats;

            // Row order is fixed here: an opening divider, then the groups in the order added,
            // each group closed by a divider.
            items = new ArrayList<>();
            items.add(new Item(VIEW_TYPE_DIVIDER, null));

            // Time of Possession
            if (game.League_2 == 2) {
                items.add(new Item(VIEW_TYPE_TEAM_STATS_BAR_POSSESSION, null));
                items.add(new Item(VIEW_TYPE_DIVIDER, null));
            }

            // Total Yards
            items.add(new Item(VIEW_TYPE_TEAM_STATS_BAR_TOTAL_YARDS, null));

            // Passing and Rushing Yards
            items.add(new Item(VIEW_TYPE_TEAM_STATS_HEADER, null));
            // In every content row the away value comes before the home value, matching the away
            // and home columns set by TeamStatsViewHolder.bindItem.
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Passing", String.valueOf(teamStats.AwayPassingYards), String.valueOf(teamStats.HomePassingYards))));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Rushing", String.valueOf(teamStats.AwayRushingYards), String.valueOf(teamStats.HomeRushingYards))));
            items.add(new Item(VIEW_TYPE_DIVIDER, null));

            // First Downs
            items.add(new Item(VIEW_TYPE_TEAM_STATS_BAR_FIRST_DOWNS, null));

            items.add(new Item(VIEW_TYPE_TEAM_STATS_HEADER, null));
            // Made-attempts pairs are joined with a dash; for example 5 of 12 third downs shows as
            // "5-12".
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("3rd downs", teamStats.AwayThirdDownsMade + "-" + teamStats.AwayThirdDownAttempts, teamStats.HomeThirdDownsMade + "-" + teamStats.HomeThirdDownAttempts)));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("4th downs", teamStats.AwayFourthDownsMade + "-" + teamStats.AwayFourthDownAttempts, teamStats.HomeFourthDownsMade + "-" + teamStats.HomeFourthDownAttempts)));
            items.add(new Item(VIEW_TYPE_DIVIDER, null));

            items.add(new Item(VIEW_TYPE_TEAM_STATS_HEADER, null));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Penalties-Yards", teamStats.AwayPenalties + "-" + teamStats.AwayPenaltyYards, teamStats.HomePenalties + "-" + teamStats.HomePenaltyYards)));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Sacked-Yards Lost", teamStats.AwayTimesSacked + "-" + teamStats.AwaySackYardsLost, teamStats.HomeTimesSacked + "-" + teamStats.HomeSackYardsLost)));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Fumbles Lost", String.valueOf(teamStats.AwayFumblesLost), String.valueOf(teamStats.HomeFumblesLost))));
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Interceptions Thrown", String.valueOf(teamStats.AwayInterceptionsThrown), String.valueOf(teamStats.HomeInterceptionsThrown))));

            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Punts", String.valueOf(teamStats.AwayPunts), String.valueOf(teamStats.HomePunts))));
            // A positive average is shown with one decimal in the device locale, so 42.25 becomes
            // "42.3". Zero or a negative value shows "-" instead.
            items.add(new Item(VIEW_TYPE_TEAM_STATS_CONTENT, new TeamStatsContent("Avg Punt", teamStats.AwayAvgPunt > 0 ? String.format(Locale.getDefault(), "%.1f", teamStats.AwayAvgPunt) : "-", teamStats.HomeAvgPunt > 0 ? String.format(Locale.getDefault(), "%.1f", teamStats.HomeAvgPunt) : "-")));
            items.add(new Item(VIEW_TYPE_DIVIDER, null));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == VIEW_TYPE_TEAM_STATS_HEADER) {
                View header = inflater.inflate(R.layout.list_item_team_stats_header, parent, false);
                return new TeamStatsHeaderViewHolder(header);
            } else if (viewType == VIEW_TYPE_TEAM_STATS_CONTENT) {
                View content = inflater.inflate(R.layout.list_item_team_stats, parent, false);
                return new TeamStatsViewHolder(content);
            } else if (viewType == VIEW_TYPE_DIVIDER) {
                View divider = inflater.inflate(R.layout.list_item_divider_blank, parent, false);
                return new ViewHolder(divider);
            } else { //VIEW_TYPE_TEAM_STATS_BAR_POSSESSION, VIEW_TYPE_TEAM_STATS_BAR_TOTAL_YARDS or VIEW_TYPE_TEAM_STATS_BAR_FIRST_DOWNS
                View statbar = inflater.inflate(R.layout.list_item_team_stats_bar, parent, false);
                return new TeamStatsBarViewHolder(statbar);
            }
        }

        /**
         * Content rows copy their prebuilt strings, and headers show the two team abbreviations.
         * Bar rows compute each side's fill as a fraction of the larger of the two values, so the
         * leading team's bar is full. Divider rows are left untouched.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);

            if (type == VIEW_TYPE_TEAM_STATS_CONTENT) {
                TeamStatsViewHolder vh = (TeamStatsViewHolder) holder;
                vh.bindItem((TeamStatsContent) getItem(position).getContent());
            } else if (type == VIEW_TYPE_TEAM_STATS_HEADER) {
                TeamStatsHeaderViewHolder vh = (TeamStatsHeaderViewHolder) holder;
                vh.tvAwayTeam.setText(game.AwayTeamAbbrev);
                vh.tvHomeTeam.setText(game.HomeTeamAbbrev);
            } else if (type != VIEW_TYPE_DIVIDER) {
                TeamStatsBarViewHolder vh = (TeamStatsBarViewHolder) holder;
                vh.tvAwayTeamName.setText(game.AwayTeamAbbrev);
                vh.tvHomeTeamName.setText(game.HomeTeamAbbrev);

                // Both fills stay 0 when a guard below skips the division, so two zero values give
                // two empty bars.
                float awayProgress = 0, homeProgress = 0;

                if (type == VIEW_TYPE_TEAM_STATS_BAR_POSSESSION) {
                    int awayValue = teamStats.AwayPossessionTime;
                    int homeValue = teamStats.HomePossessionTime;
                    vh.tvCaption.setText("Time of Possession");

                    // Possession is split into minutes and zero-padded seconds; for example 1834
                    // becomes "30:34".
                    vh.tvAwayTeamStat.setText(String.format(Locale.getDefault(), "%d:%02d", awayValue / 60, awayValue % 60));
                    vh.tvHomeTeamStat.setText(String.format(Locale.getDefault(), "%d:%02d", homeValue / 60, homeValue % 60));

                    // The guard keeps the divisor from being zero. Example: away 1834 and home
                    // 1766 give fills of 1.0 and about 0.963.
                    if (awayValue + homeValue != 0) {
                        awayProgress = awayValue / (float) Math.max(awayValue, homeValue);
                        homeProgress = homeValue / (float) Math.max(awayValue, homeValue);
                    }
                } else if (type == VIEW_TYPE_TEAM_STATS_BAR_TOTAL_YARDS) {
                    float awayValue = teamStats.AwayTotalYards;
                    float homeValue = teamStats.HomeTotalYards;
                    vh.tvCaption.setText("Total Yards");

                    vh.tvAwayTeamStat.setText(String.valueOf((int) awayValue));
                    vh.tvHomeTeamStat.setText(String.valueOf((int) homeValue));

                    // The division runs unless both totals are zero or negative. Math.max(..., 0)
                    // clamps a negative fraction to an empty bar. Example: 350 and 280 yards give
                    // fills of 1.0 and 0.8.
                    if (!(awayValue <= 0 && homeValue <= 0)) {
                        awayProgress = Math.max((int) awayValue / Math.max(awayValue, homeValue), 0);
                        homeProgress = Math.max((int) homeValue / Math.max(awayValue, homeValue), 0);
                    }
                } else if (type == VIEW_TYPE_TEAM_STATS_BAR_FIRST_DOWNS) {
                    float awayValue = teamStats.AwayFirstDowns;
                    float homeValue = teamStats.HomeFirstDowns;
                    vh.tvCaption.setText("First Downs");

                    vh.tvAwayTeamStat.setText(String.valueOf((int) awayValue));
                    vh.tvHomeTeamStat.setText(String.valueOf((int) homeValue));

                    // The division is skipped only when both first-down counts are zero. Example:
                    // 20 and 15 give fills of 1.0 and 0.75.
                    if (!((int) awayValue == 0 && (int) homeValue == 0)) {
                        awayProgress = (int) awayValue / Math.max(awayValue, homeValue);
                        homeProgress = (int) homeValue / Math.max(awayValue, homeValue);
                    }
                }

                // The fraction is scaled to a percentage and truncated, so 0.963 becomes 96.
                vh.progressAwayStat.setProgress((int) (awayProgress * 100));
                vh.progressHomeStat.setProgress((int) (homeProgress * 100));

                Context context = holder.itemView.getContext();

                // In a dark theme the light team colour is preferred when present; otherwise the
                // team colour is used if it is nonzero; otherwise gray. For a colour stored
                // without an alpha byte, adding 0xFF000000 makes it fully opaque. SRC_IN tints the
                // bar drawable with that colour.
                if (UIUtils.isMaterialDarkTheme(context) && game.AwayTeamColorLight != null)
                    vh.progressAwayStat.getProgressDrawable().setColorFilter(game.AwayTeamColorLight + 0xFF000000, PorterDuff.Mode.SRC_IN);
                else if (game.AwayTeamColor != 0)
                    vh.progressAwayStat.getProgressDrawable().setColorFilter(game.AwayTeamColor + 0xFF000000, PorterDuff.Mode.SRC_IN);
                else
                    vh.progressAwayStat.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                // The home bar follows the same colour choice as the away bar, using the home
                // team's fields.
                if (UIUtils.isMaterialDarkTheme(context) && game.HomeTeamColorLight != null)
                    vh.progressHomeStat.getProgressDrawable().setColorFilter(game.HomeTeamColorLight + 0xFF000000, PorterDuff.Mode.SRC_IN);
                else if (game.HomeTeamColor != 0)
                    vh.progressHomeStat.getProgressDrawable().setColorFilter(game.HomeTeamColor + 0xFF000000, PorterDuff.Mode.SRC_IN);
                else
                    vh.progressHomeStat.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * The header row above each stat group shows which column is away and which is home.
         */
        private static class TeamStatsHeaderViewHolder extends ViewHolder {

            private TextView tvAwayTeam;
            private TextView tvHomeTeam;

            TeamStatsHeaderViewHolder(View view) {
                super(view);
                tvAwayTeam = view.findViewById(R.id.tvAwayTeam);
                tvHomeTeam = view.findViewById(R.id.tvHomeTeam);
            }
        }

        /**
         * One preformatted stat line: a caption plus the away value in statTeam1 and the home
         * value in statTeam2.
         */
        private static class TeamStatsContent {
            private String caption;
            private String statTeam1;
            private String statTeam2;

            private TeamStatsContent(String caption, String statTeam1, String statTeam2) {
                this.caption = caption;
                this.statTeam1 = statTeam1;
                this.statTeam2 = statTeam2;
            }
        }

        private static class TeamStatsViewHolder extends ViewHolder {

            private TextView tvCaption;
            private TextView tvAwayTeam;
            private TextView tvHomeTeam;

            TeamStatsViewHolder(View view) {
                super(view);
                tvCaption = view.findViewById(R.id.tvCaption);
                tvAwayTeam = view.findViewById(R.id.tvAwayTeam);
                tvHomeTeam = view.findViewById(R.id.tvHomeTeam);
            }

            /**
             * Copies the strings as given; all formatting happened when the adapter built its
             * items.
             */
            void bindItem(TeamStatsContent content) {
                tvCaption.setText(content.caption);
                tvAwayTeam.setText(content.statTeam1);
                tvHomeTeam.setText(content.statTeam2);
            }
        }

        /**
         * Holds the views of one comparison bar row: a caption, both team abbreviations, both
         * numeric values and one progress bar per team.
         */
        private static class TeamStatsBarViewHolder extends ViewHolder {

            private TextView tvCaption;
            private TextView tvAwayTeamName;
            private TextView tvHomeTeamName;
            private TextView tvAwayTeamStat;
            private TextView tvHomeTeamStat;
            private ProgressBar progressAwayStat;
            private ProgressBar progressHomeStat;

            private TeamStatsBarViewHolder(View view) {
                super(view);
                tvCaption = view.findViewById(R.id.tvCaption);
                tvAwayTeamName = view.findViewById(R.id.tvAwayTeamName);
                tvHomeTeamName = view.findViewById(R.id.tvHomeTeamName);
                tvAwayTeamStat = view.findViewById(R.id.tvAwayTeamStat);
                tvHomeTeamStat = view.findViewById(R.id.tvHomeTeamStat);
                progressAwayStat = view.findViewById(R.id.progressAwayStat);
                progressHomeStat = view.findViewById(R.id.progressHomeStat);
            }
        }
    }
}
