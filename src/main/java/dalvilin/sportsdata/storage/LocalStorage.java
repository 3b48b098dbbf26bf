/*
 * Typed getters and setters over one private SharedPreferences file, for the user id, premium
 * flag, leagues, odds and alert settings, tout pick alerts and per-widget settings. Simple values
 * use the preference's native types; objects go through getObject and putObject, which turn them
 * into Gson JSON strings and treat missing or unreadable JSON as null. Widget settings use one key
 * per widget, built from a prefix plus the app widget id. Every write uses apply, so it updates
 * the in-memory values at once and reaches disk in the background. from hands out a single shared
 * instance.
 */
package dalvilin.sportsdata.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.League;

/**
 * Values shared by the library and the app, kept in one SharedPreferences file. Objects are stored
 * as Gson JSON. dalvilin.sports.storage.LocalStorage extends this class and uses the same file, so
 * what one writes the other reads.
 */
public class LocalStorage {

    /**
     * Protected so subclasses reach it; renaming it would orphan every value already stored on
     * devices.
     */
    protected static final String PREFERENCES_NAME = "local_storage";

    private static final String KEY_USER_UID = "user_uid";
    private static final String KEY_PREMIUM = "premium";
    private static final String KEY_LAST_LEAGUE = "last_league";
    private static final String KEY_LEAGUES = "leagues";
    private static final String KEY_SELECTED_LEAGUES = "selected_leagues";
    private static final String KEY_FAVORITE_GAMES_SELECTED = "favorite_games_selected";
    private static final String KEY_FAVORITE_TEAMS_SELECTED = "favorite_teams_selected";
    private static final String KEY_ODDS_FORMAT = "odds_format";
    private static final String KEY_TOUT_PICKS_CREDIT = "tout_picks_credit";
    private static final String KEY_PICK_NOTIFICATIONS = "pick_notifications";
    private static final String KEY_ALERT_VIBRATE = "alert_vibrate";
    private static final String KEY_ALERT_SOUND = "alert_sound";
    /**
     * The four widget prefixes end in an underscore because the widget id is appended, e.g. widget
     * 12 gives widget_league_12.
     */
    private static final String KEY_WIDGET_LEAGUE = "widget_league_";
    private static final String KEY_WIDGET_EVENTS = "widget_events_";
    private static final String KEY_WIDGET_CONFERENCE = "widget_conference_";
    private static final String KEY_WIDGET_UPDATE_INTERVAL = "widget_update_interval_";

    /** 1 = US odds, 2 = decimal odds. */
    public static final int ODDS_FORMAT_US = 1;

    /** Widget refresh interval in minutes when none is stored. */
    private static final int DEFAULT_WIDGET_UPDATE_INTERVAL = 30;

    /**
     * Created by the first from call and kept for the process lifetime; from only ever builds a
     * base LocalStorage, never a subclass.
     */
    private static LocalStorage instance;

    protected final SharedPreferences preferences;
    protected final Gson gson = new Gson();

    protected LocalStorage(final Context context) {
        // Uses the application context so the long-lived singleton does not hold on to an
        // activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage from(final Context context) {
        // synchronized makes concurrent first calls build one instance; any context passed after
        // the first is ignored.
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    // region helpers

    protected <T> T getObject(final String key, final Type type) {
        // Missing keys come back as null without touching Gson.
        final String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // The Type argument lets generic targets such as ArrayList<League> keep their element
            // type.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Unreadable or mismatched JSON is reported as null, the same as a missing key, so
            // callers cannot tell the two apart.
            return null;
        }
    }

    protected void putObject(final String key, final Object value, final Type type) {
        // Storing null removes the key, so the next getObject for it returns null and the list
        // getters fall back to their defaults.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value, type)).apply();
        }
    }

    // endregion

    // region user

    public String getUserUID() {
        // Null until setUserUID has been called.
        return preferences.getString(KEY_USER_UID, null);
    }

    public void setUserUID(final String userUID) {
        preferences.edit().putString(KEY_USER_UID, userUID).apply();
    }

    public boolean isPremium() {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    public void setPremium(final boolean premium) {
        preferences.edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    // endregion

    // region leagues

    public League getLastLeague() {
        return getObject(KEY_LAST_LEAGUE, League.class);
    }

    public void setLastLeague(final League league) {
        putObject(KEY_LAST_LEAGUE, league, League.class);
    }

    public List<League> getLeagues() {
        final List<League> leagues = getObject(KEY_LEAGUES, new TypeToken<ArrayList<League>>() {}.getType());
        // A missing or unreadable list yields a new empty list, so callers can iterate without a
        // null check.
        return leagues != null ? leagues : new ArrayList<>();
    }

    public void setLeagues(final List<League> leagues) {
        putObject(KEY_LEAGUES, leagues, new TypeToken<ArrayList<League>>() {}.getType());
    }

    /**
     * The league ids the user shows, in display order. Until a selection is saved every stored
     * league is selected, in stored order.
     */
    public ArrayList<Integer> getSelectedLeagues() {
        final ArrayList<Integer> selected = getObject(KEY_SELECTED_LEAGUES, new TypeToken<ArrayList<Integer>>() {}.getType());
        // A saved empty list is not null, so it means no league is selected rather than triggering
        // the fallback below.
        if (selected != null) {
            return selected;
        }
        final ArrayList<Integer> all = new ArrayList<>();
        // E.g. stored leagues with ids 3, 1 and 7 give [3, 1, 7].
        for (final League league : getLeagues()) {
            all.add(league.LeagueID);
        }
        return all;
    }

    public void setSelectedLeagues(final List<Integer> leagueIds) {
        // Passing null removes the saved selection and brings back the all-leagues default.
        putObject(KEY_SELECTED_LEAGUES, leagueIds, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public boolean isFavoriteGamesSelected() {
        return preferences.getBoolean(KEY_FAVORITE_GAMES_SELECTED, false);
    }

    public void setFavoriteGamesSelected(final boolean selected) {
        preferences.edit().putBoolean(KEY_FAVORITE_GAMES_SELECTED, selected).apply();
    }

    public boolean isFavoriteTeamsSelected() {
        return preferences.getBoolean(KEY_FAVORITE_TEAMS_SELECTED, false);
    }

    public void setFavoriteTeamsSelected(final boolean selected) {
        preferences.edit().putBoolean(KEY_FAVORITE_TEAMS_SELECTED, selected).apply();
    }

    // endregion

    // region settings

    public int getOddsFormat() {
        // Defaults to US odds when nothing is stored.
        return preferences.getInt(KEY_ODDS_FORMAT, ODDS_FORMAT_US);
    }

    public void setOddsFormat(final int oddsFormat) {
        preferences.edit().putInt(KEY_ODDS_FORMAT, oddsFormat).apply();
    }

    public boolean isAlertVibrate() {
        // Vibration is on by default, unlike the other flags here, which default to false.
        return preferences.getBoolean(KEY_ALERT_VIBRATE, true);
    }

    public void setAlertVibrate(final boolean vibrate) {
        preferences.edit().putBoolean(KEY_ALERT_VIBRATE, vibrate).apply();
    }

    /**
     * "default" for the system sound, "none" for silence, a URI, or the name of a raw resource.
     */
    public String getAlertSound() {
        return preferences.getString(KEY_ALERT_SOUND, "default");
    }

    public void setAlertSound(final String alertSound) {
        preferences.edit().putString(KEY_ALERT_SOUND, alertSound).apply();
    }

    // endregion

    // region tout picks

    public int getToutPicksCredit() {
        return preferences.getInt(KEY_TOUT_PICKS_CREDIT, 0);
    }

    public void setToutPicksCredit(final int credit) {
        preferences.edit().putInt(KEY_TOUT_PICKS_CREDIT, credit).apply();
    }

    /**
     * League ids with pick alerts, by tout id.
     */
    public HashMap<Integer, List<Integer>> getPickNotifications() {
        // Gson writes the Integer keys as JSON object names, e.g. {"5":[1,4]}, and the TypeToken
        // turns them back into Integers.
        final HashMap<Integer, List<Integer>> map = getObject(KEY_PICK_NOTIFICATIONS,
                new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    public void setPickNotifications(final HashMap<Integer, List<Integer>> notifications) {
        putObject(KEY_PICK_NOTIFICATIONS, notifications,
                new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
    }

    public List<Integer> getPickNotificationsForTout(final int toutId) {
        // Each call parses a fresh map, so changes to the returned list are not stored until
        // passed to setPickNotificationsForTout.
        final List<Integer> leagueIds = getPickNotifications().get(toutId);
        return leagueIds != null ? leagueIds : new ArrayList<>();
    }

    /**
     * A null or empty list removes the tout's entry.
     */
    public void setPickNotificationsForTout(final int toutId, final List<Integer> leagueIds) {
        // Reads, edits and writes back the whole map; the other touts' entries are carried over
        // unchanged.
        final HashMap<Integer, List<Integer>> map = getPickNotifications();
        if (leagueIds == null || leagueIds.isEmpty()) {
            map.remove(toutId);
        } else {
            map.put(toutId, new ArrayList<>(leagueIds));
        }
        setPickNotifications(map);
    }

    // endregion

    // region widgets

    /**
     * 0 when no league is stored for the widget, -1 for favorites.
     */
    public int getActiveLeagueForWidget(final int appWidgetId) {
        // The key is per widget, so each widget keeps its own league.
        return preferences.getInt(KEY_WIDGET_LEAGUE + appWidgetId, 0);
    }

    public void setActiveLeagueForWidget(final int appWidgetId, final int leagueId) {
        preferences.edit().putInt(KEY_WIDGET_LEAGUE + appWidgetId, leagueId).apply();
    }

    /**
     * Each event is stored with its class name, so games and tennis matches come back as the same
     * subclass. Null when nothing is stored or the stored data cannot be read.
     */
    public List<Event> getActiveEventsForWidget(final int appWidgetId) {
        final String json = preferences.getString(KEY_WIDGET_EVENTS + appWidgetId, null);
        if (json == null) {
            return null;
        }
        try {
            final List<Event> events = new ArrayList<>();
            // Expects an array of {type, event} objects as written by setActiveEventsForWidget.
            for (final JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                final JsonObject item = element.getAsJsonObject();
                // A class name that cannot be loaded throws, and the catch below then returns null
                // for the whole list, not the entries read so far.
                final Class<?> type = Class.forName(item.get("type").getAsString());
                // Entries whose class is not an Event are skipped without error.
                if (Event.class.isAssignableFrom(type)) {
                    events.add((Event) gson.fromJson(item.get("event"), type));
                }
            }
            return events;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null removes the stored events.
     */
    public void setActiveEventsForWidget(final int appWidgetId, final List<? extends Event> events) {
        final String key = KEY_WIDGET_EVENTS + appWidgetId;
        if (events == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        final JsonArray array = new JsonArray();
        for (final Event event : events) {
            final JsonObject item = new JsonObject();
            // Stores the runtime class name, which getActiveEventsForWidget loads to rebuild the
            // same subclass; reading back as plain Event would lose the subclass fields.
            item.addProperty("type", event.getClass().getName());
            item.add("event", gson.toJsonTree(event));
            array.add(item);
        }
        preferences.edit().putString(key, array.toString()).apply();
    }

    /**
     * Null when no conference is stored for the widget and league.
     */
    public Integer getConferenceIdForLeagueWidget(final int appWidgetId, final int leagueId) {
        // E.g. widget 7 and league 12 give widget_conference_7_12, so each league of a widget
        // keeps its own conference.
        final String key = KEY_WIDGET_CONFERENCE + appWidgetId + "_" + leagueId;
        // contains tells an unset conference apart from a stored id of 0, which getInt alone could
        // not.
        return preferences.contains(key) ? preferences.getInt(key, 0) : null;
    }

    public void setConferenceIdForLeagueWidget(final int appWidgetId, final int leagueId, final Integer conferenceId) {
        final String key = KEY_WIDGET_CONFERENCE + appWidgetId + "_" + leagueId;
        if (conferenceId == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putInt(key, conferenceId).apply();
        }
    }

    /**
     * Minutes between widget refreshes.
     */
    public int getUpdateIntervalForWidget(final int appWidgetId) {
        // Falls back to 30 minutes when the widget has none stored.
        return preferences.getInt(KEY_WIDGET_UPDATE_INTERVAL + appWidgetId, DEFAULT_WIDGET_UPDATE_INTERVAL);
    }

    public void setUpdateIntervalForWidget(final int appWidgetId, final int minutes) {
        preferences.edit().putInt(KEY_WIDGET_UPDATE_INTERVAL + appWidgetId, minutes).apply();
    }

    // endregion
}
