/*
 * Shows the notification types available for one team, league, game, custom team or player, and
 * keeps the user's choice of each in local storage and with the push notification service. The
 * fragment arguments set the category, ids and league. showData then builds the header, loads the
 * stored enabled types to set each switch, and attaches the adapter. When a switch changes,
 * toggleNotification sends an add or delete request. A success writes the change to the stored
 * per-entity list; a failure flips the switch back and shows a toast. The settings dialog saves
 * sources, line types or reminder times locally and then updates, enables or disables the alert.
 */
package dalvilin.sports.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.adapter.SetLeagueAlertsAdapter;
import dalvilin.sports.modules.notifications.settings.NotificationSettingsFragment;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsApplicationUtils;
import dalvilin.sportsdata.data.Notification;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.SportsConstants;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PushNotificationsService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.views.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * category together with the stored ids picks both the local storage map and the service endpoint.
 * userNotifications holds the enabled type ids for the entity being edited and is changed only
 * after the server accepts a request.
 */
public class SetNotificationsFragment extends Fragment implements SetLeagueAlertsAdapter.NotificationChangedListener {

    /**
     * Argument key for the Player parcelable used by the player category; every other argument key
     * is a literal string in onActivityCreated.
     */
    public static final String kExtraPlayer = "kExtraPlayer";
    private SportsConstants.NotificationCategory category;
    private PushNotificationsService pushNotificationsService;
    /**
     * Enabled notification types for the current entity; loadUserNotifications replaces null with
     * an empty list, so later add and remove calls have a list to work on.
     */
    private LinkedList<Integer> userNotifications;
    /**
     * Keyed by team, league, game, tennis match or player id depending on category; reassigned on
     * every load and save.
     */
    private HashMap<Integer, LinkedList<Integer>> userNotificationsMap;
    /**
     * Shared with the adapter; On flags are changed in place here and in the adapter, and
     * notifyDataSetChanged redraws them.
     */
    private List<Notification> notifications;
    private SetLeagueAlertsAdapter adapter;
    /**
     * teamId, gameId and tennisMatchId stay 0 when the arguments do not carry them.
     */
    private int teamId;
    private int gameId;
    private int tennisMatchId;
    private String teamLeagueTitle;
    private League selectedLeague;
    private LocalStorage localStorage;
    private Player player;
    private TextView tvHeaderTitle;
    private ProgressBar pbSaving;
    private RecyclerView recyclerView;

    public SetNotificationsFragment() {

    }

    /**
     * The arguments are read in onActivityCreated, not here, so they must already hold the keys
     * that method reads.
     */
    public static SetNotificationsFragment newInstance(Bundle args) {
        SetNotificationsFragment fragment = new SetNotificationsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_alerts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are bound here, before onActivityCreated, because showData writes to them.
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        tvHeaderTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
        pbSaving = (ProgressBar) view.findViewById(R.id.pbSaving);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // localStorage must be set before showData, since loadUserNotifications and the league
        // lookup below read from it.
        localStorage = LocalStorage.from(getContext());

        Bundle args = getArguments();

        // read category, ids and league from the fragment arguments
        if (args != null) {
            category = (SportsConstants.NotificationCategory) args.getSerializable("notificationCategory");

            gameId = args.getInt("gameID", 0);
            tennisMatchId = args.getInt("EXTRA_TENNIS_MATCH_ID", 0);
            int leagueId = args.getInt("leagueID", 0);
            // A missing leagueID falls back to 0, and the lookup may give null, as the title check
            // below allows.
            selectedLeague = SportsApplicationUtils.getLeagueById(localStorage.getLeagues(), leagueId);

            // sets title
            teamLeagueTitle = args.getString("title");
            // An explicit title argument wins; only without one is the league's display name used.
            if (teamLeagueTitle == null && selectedLeague != null) {
                teamLeagueTitle = selectedLeague.DisplayName;
            }

            // Get TEAM from the arguments
            Team team = args.getParcelable("EXTRA_TEAM");
            if (team != null) {
                teamId = team.TeamID;
            }

            player = args.getParcelable(kExtraPlayer);
        }

        // The layout manager and divider are set once here, while showData may run again and
        // replace only the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        showData();
    }

    /**
     * Builds the header text, filters the notification list for the category and league, marks
     * enabled types, and attaches a new adapter. onSelectedLeague calls it again, so each call
     * discards the previous adapter and list.
     */
    private void showData() {

        String headerTitle = null;

        // sets up the header text
        if (category != null) {
            switch (category) {
                case NOTIFICATION_CATEGORY_TEAM:

                    // The title fills the first placeholder, and a plural word for matches or
                    // games fills the second, chosen by isSoccerOrTennis.
                    headerTitle = String.format(getString(R.string.set_notifications_fragment_checked_alerts_all
                            ), teamLeagueTitle, selectedLeague.isSoccerOrTennis() ? getString(R.string.matches_substring) : getString(R.string.games_substring));
                    break;
                case NOTIFICATION_CATEGORY_LEAGUE:

                    // Only SportID values 1 to 6 get a header here; for any other value
                    // headerTitle stays null and the header is cleared.
                    switch (selectedLeague.SportID) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            headerTitle = String.format(getString(R.string.set_notifications_fragment_checked_alerts_all
                                    ), teamLeagueTitle, selectedLeague.isSoccerOrTennis() ? getString(R.string.matches_substring) : getString(R.string.games_substring));
                            break;
                    }
                    break;
                case NOTIFICATION_CATEGORY_GAME:
                    // The game category uses the singular word, match or game, with the default
                    // locale passed to the formatter.
                    headerTitle = String.format(Locale.getDefault(), getString(
                            R.string.set_notifications_fragment_checked_alerts
                            ), selectedLeague.isSoccerOrTennis() ? getString(R.string.match_substring) : getString(R.string.game_substring));
                    break;
                case NOTIFICATION_CATEGORY_CUSTOM:
                    headerTitle = getString(
                            R.string.set_notifications_custom_description
                    );
                    break;
                case NOTIFICATION_CATEGORY_PLAYER:

                    // Only SportID 6 builds a player header; other sports leave it null.
                    switch (selectedLeague.SportID) {
                        case 6:
                            headerTitle = String.format("selected alerts will be sent for all %s matches", player.getPlayerName());
                            break;
                    }
                    break;
            }
        }

        // A null headerTitle clears the header text.
        tvHeaderTitle.setText(headerTitle);

        // Filters notification objects by category and by league ID
        notifications = Notification.notificationsByCategory(category, selectedLeague.LeagueID);

        // Must run before the adapter is created, so the On flags are already set when the rows
        // first bind.
        loadUserNotifications();

        adapter = new SetLeagueAlertsAdapter(notifications);
        recyclerView.setAdapter(adapter);
        // The listener is attached after setAdapter, so any row event comes back through
        // notificationChanged or onNotificationSettings.
        adapter.setNotificationChangedListener(this);
    }

    /**
     * Selects the stored map for the category, takes the list under the entity's id, and switches
     * on the notifications whose type appears in it.
     */
    private void loadUserNotifications() {

        switch (category) {
            case NOTIFICATION_CATEGORY_TEAM:
                userNotificationsMap = localStorage.getNotificationsTeams();
                userNotifications = userNotificationsMap.get(teamId);
                break;
            case NOTIFICATION_CATEGORY_LEAGUE:
                userNotificationsMap = localStorage.getNotificationsLeagues();
                userNotifications = userNotificationsMap.get(selectedLeague.LeagueID);
                break;
            case NOTIFICATION_CATEGORY_GAME:

                // Game alerts use separate storage for tennis, keyed by tennisMatchId instead of
                // gameId.
                if (selectedLeague.isTennis()) {
                    userNotificationsMap = localStorage.getTennisMatchNotifications();
                    userNotifications = userNotificationsMap.get(tennisMatchId);
                } else {
                    userNotificationsMap = localStorage.getNotificationsGames();
                    userNotifications = userNotificationsMap.get(gameId);
                }

                break;
            case NOTIFICATION_CATEGORY_CUSTOM:
                userNotificationsMap = localStorage.getCustomTeamNotifications();
                userNotifications = userNotificationsMap.get(teamId);
                break;
            case NOTIFICATION_CATEGORY_PLAYER:
                userNotificationsMap = localStorage.getTennisPlayerNotifications();
                userNotifications = userNotificationsMap.get(player.getPlayerId());
                break;
        }

        // Without a stored list the flags stay as notificationsByCategory returned them, and an
        // empty list is kept for later changes.
        if (userNotifications == null) {
            userNotifications = new LinkedList<>();
        } else {
            // setting on or off depending on if userNotifications contains the notification type
            for (Notification notification : notifications) {
                // The int type is boxed, so contains compares by value. For example, a stored list
                // [3, 7] turns on the entries of types 3 and 7. Entries not in the list are not
                // set to false here.
                if (userNotifications.contains(notification.NotificationType)) {
                    notification.On = true;
                }
            }
        }
    }

    /**
     * Uses the same map and key as loadUserNotifications for each category. It reads the map from
     * storage again, puts the current list under the entity id, and writes the whole map back, so
     * the stored lists of other ids remain in the map that is written.
     */
    private void saveNotifications() {

        switch (category) {
            case NOTIFICATION_CATEGORY_TEAM:
                userNotificationsMap = localStorage.getNotificationsTeams();
                userNotificationsMap.put(teamId, userNotifications);
                localStorage.setNotificationsTeams(userNotificationsMap);
                break;
            case NOTIFICATION_CATEGORY_LEAGUE:
                userNotificationsMap = localStorage.getNotificationsLeagues();
                userNotificationsMap.put(selectedLeague.LeagueID, userNotifications);
                localStorage.setNotificationsLeagues(userNotificationsMap);
                break;
            case NOTIFICATION_CATEGORY_GAME:

                if (selectedLeague.isTennis()) {

                    userNotificationsMap = localStorage.getTennisMatchNotifications();
                    userNotificationsMap.put(tennisMatchId, userNotifications);
                    localStorage.setTennisMatchNotifications(userNotificationsMap);

                } else {
                    userNotificationsMap = localStorage.getNotificationsGames();
                    userNotificationsMap.put(gameId, userNotifications);
                    localStorage.setNotificationsGames(userNotificationsMap);
                }

                break;
            case NOTIFICATION_CATEGORY_CUSTOM:
                userNotificationsMap = localStorage.getCustomTeamNotifications();
                userNotificationsMap.put(teamId, userNotifications);
                localStorage.setCustomTeamNotifications(userNotificationsMap);
                break;
            case NOTIFICATION_CATEGORY_PLAYER:
                userNotificationsMap = localStorage.getTennisPlayerNotifications();
                userNotificationsMap.put(player.getPlayerId(), userNotifications);
                localStorage.setTennisPlayerNotifications(userNotificationsMap);
                break;
        }
    }

    /* SetLeagueAlertsAdapter.NotificationChangedListener */

    @Override
    public void notificationChanged(Notification notification, int position) {
        // The adapter has already set On to the new switch state, so that state is passed on as
        // the requested one, with no extra settings.
        toggleNotification(notification, notification.On, null, null, null, null);
    }

    @Override
    public void onNotificationSettings(Notification notification) {
        displayNotificationSettings(notification);
    }

    /**
     * Sets On to the requested state at once, then picks the add or delete endpoint for the
     * category. While the call runs, the switches are disabled. The stored list is changed only in
     * handleSuccessResponse; handleErrorResponse flips On back.
     */
    private void toggleNotification(final Notification notification, boolean on, List<Integer> sourceIds, List<Integer> lineTypes, List<Integer> lineSubtypes, List<Integer> reminderTimes) {

        Context context = getContext();
        String userUID = localStorage.getUserUID();
        String appID = Functions.getMetaStringValue(context, "appID");

        // Set before the request so that both response handlers can read On to know whether an add
        // or a remove was tried.
        notification.On = on;

        // Created on first use and kept, and updateNotification shares the same instance.
        if (pushNotificationsService == null) {
            pushNotificationsService = RestClient.getRetrofit(context).create(PushNotificationsService.class);
        }

        Call<Void> call = null;

        switch (category) {
            case NOTIFICATION_CATEGORY_TEAM:
                if (notification.On) {
                    // joinComponents turns each null or empty list into null, so a plain switch
                    // toggle passes null for sources, line settings and reminders.
                    call = pushNotificationsService.addTeamNotification(appID, userUID, teamId, notification.NotificationType, joinComponents(sourceIds), joinComponents(lineSubtypes), joinComponents(lineTypes), joinComponents(reminderTimes));
                } else {
                    call = pushNotificationsService.deleteTeamNotification(appID, userUID, teamId, notification.NotificationType, null);
                }

                break;
            case NOTIFICATION_CATEGORY_LEAGUE:
                if (notification.On) {
                    call = pushNotificationsService.addLeagueNotification(appID, userUID, selectedLeague.LeagueID, notification.NotificationType);
                } else {
                    call = pushNotificationsService.deleteLeagueNotification(appID, userUID, selectedLeague.LeagueID, notification.NotificationType);
                }

                break;
            case NOTIFICATION_CATEGORY_GAME:

                if (notification.On) {
                    if (selectedLeague.isTennis()) {
                        // The tennis match endpoints take no appID and send the stored odds format
                        // instead.
                        call = pushNotificationsService.addTennisMatchNotification(userUID, tennisMatchId, notification.NotificationType, localStorage.getOddsFormat());
                    } else {
                        call = pushNotificationsService.addGameNotification(appID, userUID, gameId, notification.NotificationType, joinComponents(lineSubtypes), joinComponents(lineTypes), joinComponents(reminderTimes), null, localStorage.getOddsFormat());
                    }
                } else {

                    if (selectedLeague.isTennis()) {
                        call = pushNotificationsService.deleteTennisMatchNotification(userUID, tennisMatchId, notification.NotificationType);
                    } else {
                        call = pushNotificationsService.deleteGameNotification(appID, userUID, gameId, notification.NotificationType);
                    }
                }

                break;
            case NOTIFICATION_CATEGORY_CUSTOM:
                if (notification.On) {
                    call = pushNotificationsService.addCustomTeamNotification(userUID, teamId, notification.NotificationType);
                } else {
                    call = pushNotificationsService.deleteCustomTeamNotification(userUID, teamId, notification.NotificationType);
                }

                break;

            case NOTIFICATION_CATEGORY_PLAYER:

                // oddsFormat stays null for every type except 76.
                Integer oddsFormat = null;

                // notification type 76 carries the odds format (2 stays 2, anything else becomes 1)
                if (notification.NotificationType == 76) {
                    // For example, a stored format of 2 sends 2, while 0 or 3 sends 1.
                    oddsFormat = localStorage.getOddsFormat() == 2 ? 2 : 1;
                }

                // Only SportID 6 builds a call; for other sports call stays null, so no request is
                // sent and the stored list is left as it was.
                switch (selectedLeague.SportID) {
                    case 6:
                        if (notification.On) {
                            call = pushNotificationsService.addTennisPlayerNotification(userUID, player.getPlayerId(), notification.NotificationType, oddsFormat);
                        } else {
                            call = pushNotificationsService.deleteTennisPlayerNotification(userUID, player.getPlayerId(), notification.NotificationType, oddsFormat);
                        }
                        break;
                }

                break;
        }

        if (call != null) {

            // The spinner shows and the switches are disabled until a callback runs, so the user
            // cannot start a second toggle while one is pending.
            pbSaving.setVisibility(View.VISIBLE);
            adapter.setEnabled(false);

            call.enqueue(new Callback<Void>() {

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    // Both callbacks restore the spinner and the switches before handling the
                    // result.
                    pbSaving.setVisibility(View.INVISIBLE);
                    adapter.setEnabled(true);

                    // A response outside the 2xx range is handled like a network failure.
                    if(response.isSuccessful()) {
                        handleSuccessResponse(notification);
                    } else {
                        handleErrorResponse(notification);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                    pbSaving.setVisibility(View.INVISIBLE);
                    adapter.setEnabled(true);
                    handleErrorResponse(notification);
                }
            });
        }
    }

    // This method handles the success of a push registration call
    private void handleSuccessResponse(Notification notification) {

        // getting the notification type of the one that was changed
        Integer kNotificationType = notification.NotificationType;

        // whether the notification was turned on
        boolean on = notification.On;

        // check if the toggle is on, add the notification type
        if (on) {
            // kNotificationType is an Integer, so add and remove below work on the value itself.
            userNotifications.add(kNotificationType);
        }

        // if toggle is off, remove the notification type from userNotifications list
        else {
            // Because the argument is a boxed Integer, this calls remove(Object). The value 3 is
            // removed, not the element at index 3.
            userNotifications.remove(kNotificationType);
        }

        // saves the notifications in local storage
        saveNotifications();

        // find the notification and toggle the switch
        for (Notification n : notifications) {
            // Matches by type so that the entry the adapter shows gets the new state, even when
            // the notification passed in is a different instance, such as one returned by the
            // settings dialog.
            if (n.NotificationType == notification.NotificationType) {
                n.On = notification.On;
                break;
            }
        }

        // notifies the switch toggling
        adapter.notifyDataSetChanged();
    }

    // This method handles the error of a push registration call
    private void handleErrorResponse(Notification notification) {

        // checking that there is an activity
        if (getActivity() != null && !getActivity().isFinishing()) {

            // Runs only while the activity is alive. If the callback arrives after it finished,
            // there is no toast and On is not reverted.
            String errorFormat = getString(R.string.set_notifications_fragment_network_error);
            // On still holds the state that was tried, so the message names an add when enabling
            // failed and a remove when disabling failed.
            String type = notification.On ? getString(R.string.set_notifications_fragment_network_error_add) : getString(R.string.set_notifications_fragment_network_error_remove);
            String errorMsg = String.format(errorFormat, type);
            Toast toast = Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT);
            toast.show();

            // updates the model
            notification.On = !notification.On;

            // updates the view
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from outside to switch leagues. It replaces the league and the title, even one given
     * in the arguments, and rebuilds the list, while the team, game and player ids stay the same.
     */
    public void onSelectedLeague(League selectedLeague) {
        this.selectedLeague = selectedLeague;
        this.teamLeagueTitle = selectedLeague.DisplayName;
        showData();
    }

    private void displayNotificationSettings(Notification notification) {
        // The dialog runs under the child fragment manager. Each callback first stores its values
        // locally, whatever the later request does. A non-empty list with the alert on sends an
        // update; a non-empty list with it off enables it with those values. An empty list with it
        // on disables it, and an empty list with it off sends nothing.
        NotificationSettingsFragment.Companion.show(getChildFragmentManager(), notification, selectedLeague.LeagueID, gameId, teamId, new NotificationSettingsFragment.NotificationSettingsCompleted() {

            @Override
            public void onSaveNewsSources(Notification notification, List<Integer> sourceIDs) {

                // storing user selected content sources for the team specified by teamID
                localStorage.setTeamNewsSources(sourceIDs, teamId);

                // Updating the user notification for the team
                if (sourceIDs.size() > 0) {
                    if (notification.On) {
                        updateNotification(notification, sourceIDs, null, null, null);
                    } else {
                        toggleNotification(notification, true, sourceIDs, null, null, null);
                    }
                } else {

                    // turning off notification if user turns news notifications off
                    if (notification.On) {
                        toggleNotification(notification, false, null, null, null, null);
                    }
                }
            }

            @Override
            public void onSaveLineTypes(Notification notification, List<Integer> lineTypes, List<Integer> lineSubTypes) {

                // Line types are stored only for the team and game categories; other categories
                // still send the request below.
                if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_TEAM) {
                    localStorage.setTeamNotificationLineSubTypes(teamId, lineSubTypes);
                    localStorage.setTeamNotificationLineTypes(teamId, lineTypes);
                } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_GAME) {
                    localStorage.setGameNotificationLineSubTypes(gameId, lineSubTypes);
                    localStorage.setGameNotificationLineTypes(gameId, lineTypes);
                }

                if (lineSubTypes.size() > 0) {
                    if (notification.On) {
                        updateNotification(notification, null, lineTypes, lineSubTypes, null);
                    } else {
                        toggleNotification(notification, true, null, lineTypes, lineSubTypes, null);
                    }
                } else {
                    // A delete is sent only when the alert is on.
                    if (notification.On) {
                        toggleNotification(notification, false, null, null, null, null);
                    }
                }
            }

            @Override
            public void onSaveReminderTimes(Notification notification, List<Integer> reminderTimes) {

                if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_TEAM) {
                    localStorage.setTeamNotificationReminderTimes(teamId, reminderTimes);
                } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_GAME) {
                    localStorage.setGameNotificationReminderTimes(gameId, reminderTimes);
                    // Reminder times chosen for a game are also stored as the default reminder
                    // times.
                    localStorage.setDefaultReminderTimes(reminderTimes);
                }

                if (reminderTimes.size() > 0) {
                    if (notification.On) {
                        updateNotification(notification, null, null, null, reminderTimes);
                    } else {
                        toggleNotification(notification, true, null, null, null, reminderTimes);
                    }
                } else if (notification.On) {
                    toggleNotification(notification, false, null, null, null, null);
                }
            }
        });
    }

    /**
     * Sends changed settings for an alert that is already on. Only the team and game categories
     * produce a call. No spinner is shown, the response is not examined, and neither local state
     * nor the switch changes.
     */
    private void updateNotification(Notification notification, List<Integer> sourceIDs, List<Integer> lineTypes, List<Integer> lineSubTypes, List<Integer> reminderTimes) {

        Context context = getContext();
        String appID = Functions.getMetaStringValue(context, "appID");
        String userUID = localStorage.getUserUID();

        if (pushNotificationsService == null) {
            pushNotificationsService = RestClient.getRetrofit(context).create(PushNotificationsService.class);
        }

        Call<Void> call = null;

        if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_TEAM) {
            // Only the team variant sends news source ids; the game variant sends just line types,
            // subtypes and reminder times.
            call = pushNotificationsService.updateTeamNotificationSettings(appID, userUID, notification.NotificationType, teamId, joinComponents(sourceIDs), joinComponents(lineTypes), joinComponents(lineSubTypes), joinComponents(reminderTimes));
        } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_GAME) {
            call = pushNotificationsService.updateGameNotificationSettings(appID, userUID, notification.NotificationType, gameId, joinComponents(lineTypes), joinComponents(lineSubTypes), joinComponents(reminderTimes));
        }

        if (call != null) {

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Joins the values with commas; for example, [5, 10, 15] gives "5,10,15" and [4] gives "4". A
     * null or empty list gives null, not an empty string.
     */
    private String joinComponents(List<Integer> values) {
        String joined = null;

        if (values != null && values.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int value : values) {
                // A comma is added only before the second and later values, so the result has no
                // leading or trailing separator.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(value);
            }
            joined = builder.toString();
        }

        return joined;
    }
}
