/*
 * Shows a dashboard for the signed-in user in one fixed league: a team summary, the user's own
 * points and pick percentage, pick totals, and a leader list that switches between teams and fans
 * and between season and week. onActivityCreated builds the list adapter and calls getAllData,
 * which starts three requests; the team request starts the user request only when it succeeds, so
 * the user panel always loads after the team. All requests share one lazily created FanWarsService
 * and the auth user id from LocalStorage. Once the service exists, re-issuing a request cancels
 * the earlier call of the same kind. Clicks go to the host only when it is an FWDashboardActivity,
 * and two child activities report back through onActivityResult.
 */
package dalvilin.fanwars.modules.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.fanwars.activity.FWEditProfileActivity;
import dalvilin.fanwars.activity.FWGamePicksActivity;
import dalvilin.fanwars.activity.base.FragmentProtocol;
import dalvilin.fanwars.adapters.FWLeadersAdapter;
import dalvilin.fanwars.storage.LocalStorage;
import dalvilin.sportsdata.data.FWGamePickWeeklyTotals;
import dalvilin.sportsdata.data.FWTeam;
import dalvilin.sportsdata.data.FWUser;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.FanWarsService;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FWDashboardFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the profile editor's result from the picks screen's result.
     */
    private static final int REQUEST_EDIT_PROFILE = 1;
    private static final int REQUEST_UPDATE_PICKS = 2;

    /**
     * Sent with every service call in this fragment, so the team, user, totals and leaders all
     * come from the same league.
     */
    private static final int LEAGUE_ID = 2;

    /**
     * Set in onAttach only when the host implements FragmentProtocol; it stays null otherwise, so
     * every use checks for null.
     */
    private FragmentProtocol fragmentProtocol;

    private TextView tvTeamName;
    private TextView tvTotalPoints;
    private TextView tvRank;
    private Button btnTotalFans;
    private ImageView ivUserImage;
    private TextView tvUserName;
    private TextView tvUserPoints;
    private TextView tvUserPickPercent;
    private TextView tvPicksCaption;
    private TextView tvLeadersHeader;
    private RadioGroup rgTeamFans;
    private RadioGroup rgSeasonWeek;
    private RecyclerView recyclerView;
    private FrameLayout progressLayout;
    private LinearLayout errorLayout;

    private FWLeadersAdapter adapter;

    /**
     * Last team and user parsed from a successful response; both are null until those responses
     * arrive, and each successful reload replaces them.
     */
    private FWTeam team;
    private FWUser user;

    /**
     * Created by whichever request method runs first and then reused; getAllData calls getTeam
     * first, so that is normally where it is built.
     */
    private FanWarsService fanWarsService;
    /**
     * Kept so a newer request of the same kind, or onStop, can cancel a call still in flight.
     */
    private Call<FWTeam> requestGetTeam;
    private Call<FWUser> requestGetUser;
    private Call<FWGamePickWeeklyTotals> requestGamePicks;
    private Call<List<FWTeam>> requestTeamsLeaders;
    private Call<List<FWUser>> requestUsersLeaders;

    /**
     * Read by every request method for the auth user id, so it must be set before getAllData runs.
     */
    private LocalStorage localStorage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentProtocol)
            fragmentProtocol = (FragmentProtocol)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fw_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTeamName = view.findViewById(R.id.tvTeamName);
        tvTotalPoints = view.findViewById(R.id.tvTotalPoints);
        tvRank = view.findViewById(R.id.tvRank);
        btnTotalFans = view.findViewById(R.id.btnTotalFans);

        ivUserImage = view.findViewById(R.id.ivUserImage);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserPoints = view.findViewById(R.id.tvUserPoints);
        tvUserPickPercent = view.findViewById(R.id.tvUserPickPercent);

        tvPicksCaption = view.findViewById(R.id.tvPicksCaption);
        tvLeadersHeader = view.findViewById(R.id.tvLeadersHeader);
        rgTeamFans = view.findViewById(R.id.rgTeamFans);
        rgSeasonWeek = view.findViewById(R.id.rgSeasonWeek);

        recyclerView = view.findViewById(R.id.recyclerView);

        progressLayout = view.findViewById(R.id.progressLayout);
        errorLayout = view.findViewById(R.id.errorLayout);

        // Passes the current team and user, which are still null if this is tapped before their
        // responses arrive.
        btnTotalFans.setOnClickListener(view1 -> {
            if (getActivity() instanceof FWDashboardActivity)
                ((FWDashboardActivity)getActivity()).showTeamFans(team, user);
        });

        view.findViewById(R.id.btnTeamRankings).setOnClickListener(view12 -> {
            if (getActivity() instanceof FWDashboardActivity)
                ((FWDashboardActivity)getActivity()).showTeamRankings();
        });

        // Tapping the avatar opens the profile editor, which does nothing until the user has
        // loaded.
        ivUserImage.setOnClickListener(view13 -> launchEditProfile());

        view.findViewById(R.id.btnPicksHistory).setOnClickListener(view14 -> {
            if (getActivity() instanceof FWDashboardActivity)
                ((FWDashboardActivity)getActivity()).showUserInfoPage(user);
        });

        view.findViewById(R.id.btnUpdatePicks).setOnClickListener(view15 -> {
            Intent picksIntent = new Intent(getActivity(), FWGamePicksActivity.class);

            startActivityForResult(picksIntent, REQUEST_UPDATE_PICKS);
        });

        // Reload after an error reruns all three requests; showProgress inside getTeam hides the
        // error layout again.
        view.findViewById(R.id.btnReload).setOnClickListener(view16 -> getAllData());

        // Either group changing refetches the list; getLeaders reads the checked id of both groups
        // at call time, so one handler serves all four combinations.
        rgTeamFans.setOnCheckedChangeListener((radioGroup, i) -> getLeaders());

        rgSeasonWeek.setOnCheckedChangeListener((radioGroup, i) -> getLeaders());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before getAllData below, because every request reads the auth user id from it.
        localStorage = LocalStorage.from(getContext());

        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setNestedScrollingEnabled(false);
        }

        // The adapter must exist before getAllData, since getLeaders clears it before sending its
        // request.
        adapter = new FWLeadersAdapter();
        adapter.setTeamClickListener(t -> {
            if (getActivity() instanceof FWDashboardActivity)
                ((FWDashboardActivity)getActivity()).showTeamDetails(t);
        });
        adapter.setUserClickListener(u -> {
            if (getActivity() instanceof FWDashboardActivity)
                ((FWDashboardActivity)getActivity()).showUserInfoPage(u);
        });

        recyclerView.setAdapter(adapter);

        getAllData();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (fragmentProtocol != null)
            fragmentProtocol.onFragmentStarted(null, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelled calls still reach onFailure, and each of those handlers checks isCanceled, so
        // stopping the fragment does not show the error layout.
        if (requestGetTeam != null)
            requestGetTeam.cancel();

        if (requestGetUser != null)
            requestGetUser.cancel();

        if (requestTeamsLeaders != null)
            requestTeamsLeaders.cancel();

        if (requestUsersLeaders != null)
            requestUsersLeaders.cancel();
    }

    /**
     * getTeam goes first so it creates the shared service; the totals and leader requests run
     * alongside it rather than waiting for it.
     */
    private void getAllData() {
        getTeam();
        getGamePickTotals();
        getLeaders();
    }

    /**
     * Hiding the error layout here means a retry clears an earlier error while loading.
     */
    private void showProgress() {
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the error layout untouched; callers that failed call showErrorMessage afterwards.
     */
    private void dismissProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showErrorMessage() { errorLayout.setVisibility(View.VISIBLE); }

    /**
     * On success the spinner stays visible because getUser is chained and its response dismisses
     * it; so one spinner covers both requests, and a team failure ends it here instead and never
     * loads the user.
     */
    private void getTeam() {
        if (fanWarsService == null)
            fanWarsService = RestClient.getRetrofit(getContext()).create(FanWarsService.class);
        else if (requestGetTeam != null)
            requestGetTeam.cancel();

        showProgress();

        requestGetTeam = fanWarsService.getTeamForUser(localStorage.getAuthUserId(), LEAGUE_ID);
        requestGetTeam.enqueue(new Callback<FWTeam>() {
            @Override
            public void onResponse(Call<FWTeam> call, Response<FWTeam> response) {
                if (response.isSuccessful() && response.body() != null) {
                    team = response.body();
                    displayTeamInfo();
                    getUser();
                }
                else {
                    dismissProgress();
                    showErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<FWTeam> call, Throwable t) {
                // A call cancelled by a newer getTeam or by onStop lands here; skipping the UI
                // keeps it from hiding the spinner or flashing an error over the newer request.
                if (!call.isCanceled()) {
                    dismissProgress();
                    showErrorMessage();
                }
            }
        });
    }

    /**
     * Positive points get an explicit plus sign: 12 shows "+12", while 0 and -5 show "0" and "-5".
     * A tied season rank of 3 shows "3t", an untied one "3".
     */
    private void displayTeamInfo() {
        tvTeamName.setText(team.getTeamName());

        int totalPoints = team.getTotalPoints();
        if (totalPoints > 0)
            tvTotalPoints.setText(String.format(Locale.getDefault(), "+%d", totalPoints));
        else
            tvTotalPoints.setText(String.valueOf(totalPoints));

        btnTotalFans.setText(String.format(Locale.getDefault(), "%d fans", team.getTotalFans()));

        if (team.getSeasonRankTied())
            tvRank.setText(String.format(Locale.getDefault(), "%dt", team.getSeasonRank()));
        else
            tvRank.setText(String.valueOf(team.getSeasonRank()));
    }
    
    /**
     * Called only from getTeam's success path, so the user panel is filled after the team panel.
     */
    private void getUser() {
        if (fanWarsService == null)
            fanWarsService = RestClient.getRetrofit(getContext()).create(FanWarsService.class);
        else if (requestGetUser != null)
            requestGetUser.cancel();

        showProgress();

        requestGetUser = fanWarsService.getAuthUser(localStorage.getAuthUserId(), LEAGUE_ID);
        requestGetUser.enqueue(new Callback<FWUser>() {
            @Override
            public void onResponse(Call<FWUser> call, Response<FWUser> response) {
                // Ends the spinner begun by getTeam whether the user response succeeded or not.
                dismissProgress();

                if (response.isSuccessful() && response.body() != null) {
                    user = response.body();
                    displayUser();
                }
                else
                    showErrorMessage();
            }

            @Override
            public void onFailure(Call<FWUser> call, Throwable t) {
                if (!call.isCanceled()) {
                    dismissProgress();
                    showErrorMessage();
                }
            }
        });
    }

    private void displayUser() {
        // The response can arrive after the activity has gone; the colours below are resolved
        // through getActivity, so drawing stops here in that case.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        tvUserName.setText(user.getUserName());

        UIUtils.displayImage(ivUserImage, user.getImageUrl(), R.drawable.blank_avatar_none);

        // Points are coloured by sign: green with a plus for positive, red for negative, dark gray
        // for zero. A null total shows "-" and leaves the text colour as it was.
        if (user.TotalPoints != null) {
            int totalPoints = user.TotalPoints;
            if (totalPoints > 0) {
                tvUserPoints.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                tvUserPoints.setText(String.format(Locale.getDefault(), "+%d", totalPoints));
            } else if (totalPoints < 0) {
                tvUserPoints.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                tvUserPoints.setText(String.valueOf(totalPoints));
            } else {
                tvUserPoints.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkGray));
                tvUserPoints.setText(String.valueOf(totalPoints));
            }
        }
        else {
            tvUserPoints.setText("-");
        }

        // The percentage comes as a fraction and is shown with one decimal, so 0.625 becomes
        // "62.5"; null shows "-".
        if (user.GamePicksPct != null)
            tvUserPickPercent.setText(String.format(Locale.getDefault(), "%.1f", user.GamePicksPct * 100));
        else
            tvUserPickPercent.setText("-");
    }

    /**
     * Unlike the team and user requests, this one shows no spinner or error; an unsuccessful or
     * failed response leaves the caption as it was.
     */
    private void getGamePickTotals() {
        if (fanWarsService == null)
            fanWarsService = RestClient.getRetrofit(getActivity()).create(FanWarsService.class);
        else if (requestGamePicks != null)
            requestGamePicks.cancel();

        requestGamePicks = fanWarsService.getUserGamePickTotals(localStorage.getAuthUserId(), LEAGUE_ID);
        requestGamePicks.enqueue(new Callback<FWGamePickWeeklyTotals>() {
            @Override
            public void onResponse(Call<FWGamePickWeeklyTotals> call, Response<FWGamePickWeeklyTotals> response) {
                if (response.isSuccessful() && response.body() != null) {
                    FWGamePickWeeklyTotals gamePickTotals = response.body();

                    // With 3 picks made out of 10 games and 7 not started, the caption reads "3 of
                    // 10 picks made" over "7 games not started".
                    tvPicksCaption.setText(String.format(Locale.getDefault(), "%d of %d picks made\n%d games not started",
                            gamePickTotals.PicksMade,
                            gamePickTotals.TotalGames,
                            gamePickTotals.UpcomingGames));
                }
            }

            @Override
            public void onFailure(Call<FWGamePickWeeklyTotals> call, Throwable t) {
            }
        });
    }

    /**
     * Both list calls are cancelled whatever comes next, so a response for an earlier selection
     * cannot fill the list after the user switches. If a group has no known button checked, no
     * request is sent and the header stays on the loading text.
     */
    private void getLeaders() {
        if (fanWarsService == null)
            fanWarsService = RestClient.getRetrofit(getContext()).create(FanWarsService.class);
        else {
            if (requestTeamsLeaders != null)
                requestTeamsLeaders.cancel();

            if (requestUsersLeaders != null)
                requestUsersLeaders.cancel();
        }

        tvLeadersHeader.setText(R.string.dashboard_loading);
        // Clearing first means the list is empty while loading and stays empty if the request
        // fails.
        adapter.clear();

        if (rgTeamFans.getCheckedRadioButtonId() == R.id.btnTeamsSelector) {
            if (rgSeasonWeek.getCheckedRadioButtonId() == R.id.btnSeasonSelector) {
                requestTeamsLeaders = fanWarsService.getTeamsSeasonLeaders(LEAGUE_ID);
                requestTeamsLeaders.enqueue(new Callback<List<FWTeam>>() {
                    @Override
                    public void onResponse(Call<List<FWTeam>> call, Response<List<FWTeam>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<FWTeam> leaders = response.body();
                            // In this branch an empty list is still handed to the adapter; the
                            // other three branches skip the update when the list is empty.
                            if (leaders.size() > 0)
                                tvLeadersHeader.setText(R.string.dashboard_top_teams_this_season);
                            else
                                tvLeadersHeader.setText(R.string.dashboard_fragment_no_leaders);

                            adapter.updateWithTeams(leaders);
                        }
                        else {
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FWTeam>> call, Throwable t) {
                        if (!call.isCanceled())
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                    }
                });
            }
            else if (rgSeasonWeek.getCheckedRadioButtonId() == R.id.btnWeekSelector) {
                requestTeamsLeaders = fanWarsService.getTeamsWeeklyLeaders(LEAGUE_ID);
                requestTeamsLeaders.enqueue(new Callback<List<FWTeam>>() {
                    @Override
                    public void onResponse(Call<List<FWTeam>> call, Response<List<FWTeam>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<FWTeam> leaders = response.body();
                            if (leaders.size() > 0) {
                                // The header must be exactly "-1" to show last week's title; any
                                // other value, or no header, shows this week's title.
                                String weekOffset = response.headers().get("Week-Offset");
                                if (weekOffset != null && weekOffset.equals("-1")) {
                                    tvLeadersHeader.setText(R.string.dashboard_top_teams_last_week);
                                } else {
                                    tvLeadersHeader.setText(R.string.dashboard_top_teams_this_week);
                                }

                                // An empty weekly result is not passed to the adapter; the list is
                                // already empty from the clear in getLeaders.
                                adapter.updateWithTeams(leaders);
                            } else {
                                tvLeadersHeader.setText(R.string.dashboard_fragment_no_leaders);
                            }
                        }
                        else {
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FWTeam>> call, Throwable t) {
                        if (!call.isCanceled())
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                    }
                });
            }
        }
        else if (rgTeamFans.getCheckedRadioButtonId() == R.id.btnFansSelector) {
            if (rgSeasonWeek.getCheckedRadioButtonId() == R.id.btnSeasonSelector) {
                requestUsersLeaders = fanWarsService.getUsersSeasonLeaders(LEAGUE_ID);
                requestUsersLeaders.enqueue(new Callback<List<FWUser>>() {
                    @Override
                    public void onResponse(Call<List<FWUser>> call, Response<List<FWUser>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<FWUser> leaders = response.body();
                            if (leaders.size() > 0) {
                                tvLeadersHeader.setText(R.string.dashboard_top_fans_this_season);
                                adapter.updateWithUsers(leaders);
                            } else {
                                tvLeadersHeader.setText(R.string.dashboard_fragment_no_leaders);
                            }
                        }
                        else {
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FWUser>> call, Throwable t) {
                        if (!call.isCanceled())
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                    }
                });
            }
            else if (rgSeasonWeek.getCheckedRadioButtonId() == R.id.btnWeekSelector) {
                requestUsersLeaders = fanWarsService.getUsersWeeklyLeaders(LEAGUE_ID);
                requestUsersLeaders.enqueue(new Callback<List<FWUser>>() {
                    @Override
                    public void onResponse(Call<List<FWUser>> call, Response<List<FWUser>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<FWUser> leaders = response.body();
                            if (leaders.size() > 0) {
                                // Unlike the team branch, the header is parsed as an integer and
                                // compared numerically; a missing header defaults to 0, which
                                // shows this week's title.
                                int weekOffset = 0;
                                String weekOffsetStr = response.headers().get("Week-Offset");
                                if (weekOffsetStr != null)
                                    weekOffset = Integer.parseInt(weekOffsetStr);

                                if (weekOffset == -1)
                                    tvLeadersHeader.setText(R.string.dashboard_top_fans_last_week);
                                else
                                    tvLeadersHeader.setText(R.string.dashboard_top_fans_this_week);

                                adapter.updateWithUsers(leaders);
                            } else {
                                tvLeadersHeader.setText(R.string.dashboard_fragment_no_leaders);
                            }
                        }
                        else {
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FWUser>> call, Throwable t) {
                        if (!call.isCanceled())
                            tvLeadersHeader.setText(R.string.dashboard_error_loading_leaders);
                    }
                });
            }
        }
    }

    /**
     * Does nothing until the user has loaded. The user is sent as a JSON string under "EXTRA_USER"
     * and the team object as it is under "EXTRA_TEAM"; onActivityResult reads the edited user back
     * from the same key.
     */
    public void launchEditProfile() {
        if (user != null) {
            Intent editProfileIntent = new Intent(getActivity(), FWEditProfileActivity.class);
            editProfileIntent.putExtra("EXTRA_USER", JSONObjectCreator.createJson(user));
            editProfileIntent.putExtra("EXTRA_TEAM", team);

            startActivityForResult(editProfileIntent, REQUEST_EDIT_PROFILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_EDIT_PROFILE:
                // The editor's team change is saved on the server at once, saved profile or not.
                getTeam();
                // Only the image URL and user name are copied from the returned user into the
                // loaded one, so its points and pick percentage stay as fetched. user is non-null
                // here because the editor can only be launched once it has loaded.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    FWUser updatedUser = JSONObjectCreator.createObject(
                            data.getStringExtra("EXTRA_USER"),
                            FWUser.class
                    );
                    user.setImageUrl(updatedUser.getImageUrl());
                    user.userName = updatedUser.userName;

                    displayUser();
                }
                break;
            case REQUEST_UPDATE_PICKS:
                if (resultCode == Activity.RESULT_OK) {
                    // Picks were saved rather than cancelled, so refresh the totals
                    if (data != null && data.hasExtra("message"))
                        UIUtils.showSimpleAlert(getActivity(), null, data.getStringExtra("message"));

                    getGamePickTotals();
                }

                break;
            default:
                // Request codes not started by this fragment are passed on to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
