/*
 * Keeps the app's settings, ad bookkeeping, team lists and alert choices in the SharedPreferences
 * that the parent store exposes as preferences. Plain values use the typed get and put calls with
 * a default for each key, and the plain setters end in apply(), which updates the in-memory value
 * at once and saves to disk in the background. Structured values go through the parent's getObject
 * and putObject, with a Gson Type describing the stored JSON. One instance is shared through
 * from(Context). Map readers turn a missing value into an empty map, while list readers return
 * what getObject gives.
 */
package dalvilin.sports.storage;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import dalvilin.sports.modules.dashboard.events.GamesLayoutStyle;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.model.TeamLite;

/**
 * The app's store. It extends the library store and writes to the same SharedPreferences file, so
 * values both packages use (user, leagues, odds format, tout alerts, widget data) have one key.
 */
public class LocalStorage extends dalvilin.sportsdata.storage.LocalStorage {

    /**
     * These keys share a key space with the parent store, so each must differ from every key the
     * parent writes, or one value would overwrite the other.
     */
    private static final String KEY_ACTIVE_THEME = "active_theme";
    private static final String KEY_DENIED_NOTIFICATIONS_PERMISSION = "denied_notifications_permission";
    private static final String KEY_INCLUDE_GAME_DETAILS = "include_game_details";
    private static final String KEY_USE_TEAM_LOGOS = "use_team_logos";
    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    private static final String KEY_SPORTS_ALERTS_PROMPT_ANSWERED = "sports_alerts_prompt_answered";
    private static final String KEY_NOTIFICATIONS_REGISTRATION_DATE = "notifications_registration_date";
    private static final String KEY_GAMES_LAYOUT_STYLE = "games_layout_style";
    private static final String KEY_GAMES_OFFSET = "games_offset";
    private static final String KEY_GAMES_OFFSET_NFL = "games_offset_nfl";
    private static final String KEY_GAMES_OFFSET_NCAAFB = "games_offset_ncaafb";
    private static final String KEY_GAMES_OFFSET_CFL = "games_offset_cfl";
    private static final String KEY_GAMES_OFFSET_XFL = "games_offset_xfl";
    private static final String KEY_UPDATE_INTERVAL = "update_interval";
    private static final String KEY_GAMES_COUNT_LAST_UPDATE = "games_count_last_update";
    private static final String KEY_REGION_AD_SEGMENT_ID = "region_ad_segment_id";
    private static final String KEY_REGION_AD_SEGMENT_STORE_DATE = "region_ad_segment_store_date";
    private static final String KEY_GAMES_HEADER_AD_ID = "games_header_ad_id";
    private static final String KEY_LAST_INTERSTITIAL_TIME = "last_interstitial_time";
    private static final String KEY_TEAM_FAVORITES = "team_favorites";
    private static final String KEY_TEAM_TRACKED_GAMES = "team_tracked_games";
    private static final String KEY_FAVORITE_TEAMS_MAP = "favorite_teams_map";
    private static final String KEY_CUSTOM_TEAMS_MAP = "custom_teams_map";
    private static final String KEY_NOTIFICATIONS_GAMES = "notifications_games";
    private static final String KEY_NOTIFICATIONS_TEAMS = "notifications_teams";
    private static final String KEY_NOTIFICATIONS_LEAGUES = "notifications_leagues";
    private static final String KEY_CUSTOM_TEAM_NOTIFICATIONS = "custom_team_notifications";
    private static final String KEY_TENNIS_MATCH_NOTIFICATIONS = "tennis_match_notifications";
    private static final String KEY_TENNIS_PLAYER_NOTIFICATIONS = "tennis_player_notifications";
    private static final String KEY_NOTIFICATIONS_COMBAT_EVENTS = "notifications_combat_events";
    private static final String KEY_NOTIFICATIONS_COMBAT_EVENTS_MATCHES = "notifications_combat_events_matches";
    /**
     * These are prefixes rather than whole keys: the id is appended, so
     * setTeamNotificationLineTypes(42, list) writes under team_line_types_42, and each team or
     * game gets its own entry.
     */
    private static final String KEY_TEAM_NEWS_SOURCES = "team_news_sources_";
    private static final String KEY_TEAM_LINE_TYPES = "team_line_types_";
    private static final String KEY_TEAM_LINE_SUB_TYPES = "team_line_sub_types_";
    private static final String KEY_TEAM_REMINDER_TIMES = "team_reminder_times_";
    private static final String KEY_GAME_LINE_TYPES = "game_line_types_";
    private static final String KEY_GAME_LINE_SUB_TYPES = "game_line_sub_types_";
    private static final String KEY_GAME_REMINDER_TIMES = "game_reminder_times_";
    private static final String KEY_DEFAULT_REMINDER_TIMES = "default_reminder_times";

    /** Seconds between automatic game list refreshes when none is stored. */
    private static final int DEFAULT_UPDATE_INTERVAL = 30;

    /**
     * Built once and shared by every notification map read and write. The anonymous subclass keeps
     * the generic arguments at runtime, so Gson rebuilds Integer keys and LinkedList<Integer>
     * values instead of its default map of String keys to Double numbers.
     */
    private static final Type NOTIFICATIONS_MAP_TYPE = new TypeToken<HashMap<Integer, LinkedList<Integer>>>() {}.getType();
    /**
     * Shared by the tracked-games list and all the alert-setting lists.
     */
    private static final Type INTEGER_LIST_TYPE = new TypeToken<List<Integer>>() {}.getType();

    /**
     * Created once, in from, and then handed to every caller.
     */
    private static LocalStorage instance;

    /**
     * Private, so instances come only from from, which keeps a single one.
     */
    private LocalStorage(final Context context) {
        super(context);
    }

    /**
     * Synchronized on the class, so two first calls at the same time still create one instance.
     * Only the first call's context is used; later calls get the existing instance whatever
     * context they pass.
     */
    public static synchronized LocalStorage from(final Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    // region appearance

    /**
     * An AppCompatDelegate night mode; follows the system until one is chosen.
     */
    public int getActiveTheme() {
        // Stored as the AppCompatDelegate mode constant itself, for example MODE_NIGHT_YES or
        // MODE_NIGHT_NO, so the value read back can be passed to AppCompatDelegate unchanged.
        return preferences.getInt(KEY_ACTIVE_THEME, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Only stores the mode; this method does not pass it to AppCompatDelegate.
     */
    public void setActiveTheme(final int nightMode) {
        preferences.edit().putInt(KEY_ACTIVE_THEME, nightMode).apply();
    }

    public boolean isIncludeGameDetails() {
        // Defaults to true, as isUseTeamLogos does; isKeepScreenOn defaults to false.
        return preferences.getBoolean(KEY_INCLUDE_GAME_DETAILS, true);
    }

    public void setIncludeGameDetails(final boolean include) {
        preferences.edit().putBoolean(KEY_INCLUDE_GAME_DETAILS, include).apply();
    }

    public boolean isUseTeamLogos() {
        return preferences.getBoolean(KEY_USE_TEAM_LOGOS, true);
    }

    public void setUseTeamLogos(final boolean useTeamLogos) {
        preferences.edit().putBoolean(KEY_USE_TEAM_LOGOS, useTeamLogos).apply();
    }

    public boolean isKeepScreenOn() {
        return preferences.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    public void setKeepScreenOn(final boolean keepScreenOn) {
        preferences.edit().putBoolean(KEY_KEEP_SCREEN_ON, keepScreenOn).apply();
    }

    public GamesLayoutStyle getGamesLayoutStyle() {
        // The style is kept by enum name rather than ordinal, so reordering the GamesLayoutStyle
        // constants leaves stored choices intact.
        final String name = preferences.getString(KEY_GAMES_LAYOUT_STYLE, null);
        // Names are matched by hand instead of through valueOf, which would throw; a missing name,
        // or one that no longer exists, falls through to the list layout.
        if (name != null) {
            for (final GamesLayoutStyle style : GamesLayoutStyle.values()) {
                if (style.name().equals(name)) {
                    return style;
                }
            }
        }
        return GamesLayoutStyle.GAMES_LAYOUT_LIST;
    }

    public void setGamesLayoutStyle(final GamesLayoutStyle style) {
        // style must not be null, since name() is called on it.
        preferences.edit().putString(KEY_GAMES_LAYOUT_STYLE, style.name()).apply();
    }

    // endregion

    // region notifications permission

    public boolean hasDeniedNotificationsPermission() {
        return preferences.getBoolean(KEY_DENIED_NOTIFICATIONS_PERMISSION, false);
    }

    /**
     * Takes no argument and only ever writes true; nothing in this class clears the flag.
     */
    public void setHasDeniedNotificationsPermission() {
        preferences.edit().putBoolean(KEY_DENIED_NOTIFICATIONS_PERMISSION, true).apply();
    }

    // endregion

    // region start-up

    public boolean hasAnsweredSportsAlertsPrompt() {
        return preferences.getBoolean(KEY_SPORTS_ALERTS_PROMPT_ANSWERED, false);
    }

    /**
     * Like the permission flag, this is a one-way switch: it writes true and has no counterpart
     * that resets it.
     */
    public void setAnsweredSportsAlertsPrompt() {
        preferences.edit().putBoolean(KEY_SPORTS_ALERTS_PROMPT_ANSWERED, true).apply();
    }

    /**
     * When the device last registered for push notifications (ms since the epoch); 0 if never.
     */
    public long getNotificationsRegistrationDate() {
        return preferences.getLong(KEY_NOTIFICATIONS_REGISTRATION_DATE, 0L);
    }

    /**
     * time is stored as given; getNotificationsRegistrationDate reads 0 until this is first
     * called.
     */
    public void setNotificationsRegistrationDate(final long time) {
        preferences.edit().putLong(KEY_NOTIFICATIONS_REGISTRATION_DATE, time).apply();
    }

    // endregion

    // region games list

    /**
     * Day offset from today for the games pager; 0 is today.
     */
    public int getGamesOffset() {
        return preferences.getInt(KEY_GAMES_OFFSET, 0);
    }

    public void setGamesOffset(final int offset) {
        // One day offset for every league except the four football ones below, which keep their
        // own keys.
        preferences.edit().putInt(KEY_GAMES_OFFSET, offset).apply();
    }

    /** The football week offsets are -1 until one is stored. */
    public int getGamesOffsetNFL() {
        return preferences.getInt(KEY_GAMES_OFFSET_NFL, -1);
    }

    public void setGamesOffsetNFL(final int offset) {
        // Each league's offset has its own key, so setting one leaves the others as they were.
        preferences.edit().putInt(KEY_GAMES_OFFSET_NFL, offset).apply();
    }

    public int getGamesOffsetNCAAFB() {
        return preferences.getInt(KEY_GAMES_OFFSET_NCAAFB, -1);
    }

    public void setGamesOffsetNCAAFB(final int offset) {
        preferences.edit().putInt(KEY_GAMES_OFFSET_NCAAFB, offset).apply();
    }

    public int getGamesOffsetCFL() {
        return preferences.getInt(KEY_GAMES_OFFSET_CFL, -1);
    }

    public void setGamesOffsetCFL(final int offset) {
        preferences.edit().putInt(KEY_GAMES_OFFSET_CFL, offset).apply();
    }

    public int getGamesOffsetXFL() {
        return preferences.getInt(KEY_GAMES_OFFSET_XFL, -1);
    }

    public void setGamesOffsetXFL(final int offset) {
        preferences.edit().putInt(KEY_GAMES_OFFSET_XFL, offset).apply();
    }

    /**
     * Seconds between automatic refreshes of the games list.
     */
    public int getUpdateInterval() {
        return preferences.getInt(KEY_UPDATE_INTERVAL, DEFAULT_UPDATE_INTERVAL);
    }

    public void setUpdateInterval(final int seconds) {
        // No range check: 0 or a negative value is stored and read back as given.
        preferences.edit().putInt(KEY_UPDATE_INTERVAL, seconds).apply();
    }

    /**
     * Time in milliseconds of the last event counts download, by league id.
     */
    public HashMap<Integer, Long> getGamesCountLastUpdateForLeagues() {
        // A new TypeToken is made on each call here; the Type lets Gson turn the JSON's string
        // keys back into Integer league ids and its numbers into Long times.
        final HashMap<Integer, Long> map = getObject(KEY_GAMES_COUNT_LAST_UPDATE,
                new TypeToken<HashMap<Integer, Long>>() {}.getType());
        // A missing value becomes an empty map that is not written back, so callers save changes
        // through setGamesCountLastUpdateForLeagues.
        return map != null ? map : new HashMap<>();
    }

    public void setGamesCountLastUpdateForLeagues(final HashMap<Integer, Long> map) {
        // Writes the whole map under one key; to update one league's time, read the map, change
        // that entry and save the whole map back.
        putObject(KEY_GAMES_COUNT_LAST_UPDATE, map, new TypeToken<HashMap<Integer, Long>>() {}.getType());
    }

    public List<TeamLite> getTeamFavorites() {
        // Unlike the map readers, this returns getObject's result unchanged, with no empty-list
        // fallback.
        return getObject(KEY_TEAM_FAVORITES, new TypeToken<List<TeamLite>>() {}.getType());
    }

    public void setTeamFavorites(final List<TeamLite> teams) {
        putObject(KEY_TEAM_FAVORITES, teams, new TypeToken<List<TeamLite>>() {}.getType());
    }

    /**
     * Ids of the games the user follows; null until one is stored.
     */
    public List<Integer> getTeamTrackedGames() {
        return getObject(KEY_TEAM_TRACKED_GAMES, INTEGER_LIST_TYPE);
    }

    /**
     * Replaces the whole stored list; there is no call here to add or remove a single id.
     */
    public void setTeamTrackedGames(final List<Integer> gameIds) {
        putObject(KEY_TEAM_TRACKED_GAMES, gameIds, INTEGER_LIST_TYPE);
    }

    // endregion

    // region ads

    public int getRegionAdSegmentID() {
        return preferences.getInt(KEY_REGION_AD_SEGMENT_ID, 0);
    }

    /**
     * The segment id and its store date are separate keys set by separate calls; saving one does
     * not update the other.
     */
    public void setRegionAdSegmentID(final int segmentId) {
        preferences.edit().putInt(KEY_REGION_AD_SEGMENT_ID, segmentId).apply();
    }

    public long getRegionAdSegmentStoreDate() {
        return preferences.getLong(KEY_REGION_AD_SEGMENT_STORE_DATE, 0L);
    }

    public void setRegionAdSegmentStoreDate(final long time) {
        preferences.edit().putLong(KEY_REGION_AD_SEGMENT_STORE_DATE, time).apply();
    }

    public int getGamesHeaderAdID() {
        return preferences.getInt(KEY_GAMES_HEADER_AD_ID, 0);
    }

    public void setGamesHeaderAdID(final int adId) {
        preferences.edit().putInt(KEY_GAMES_HEADER_AD_ID, adId).apply();
    }

    public long getLastInterstitialTime() {
        return preferences.getLong(KEY_LAST_INTERSTITIAL_TIME, 0L);
    }

    /**
     * time is stored as given; getLastInterstitialTime reads 0 until it is first set.
     */
    public void setLastInterstitialTime(final long time) {
        preferences.edit().putLong(KEY_LAST_INTERSTITIAL_TIME, time).apply();
    }

    // endregion

    // region player tracker teams

    /**
     * The user's default team, by league id.
     */
    public HashMap<Integer, Team> getFavoriteTeamsMap() {
        // Each Team is rebuilt from JSON through this TypeToken; a missing value gives an empty
        // map, which is not written back.
        final HashMap<Integer, Team> map = getObject(KEY_FAVORITE_TEAMS_MAP,
                new TypeToken<HashMap<Integer, Team>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    public void setFavoriteTeamsMap(final HashMap<Integer, Team> map) {
        putObject(KEY_FAVORITE_TEAMS_MAP, map, new TypeToken<HashMap<Integer, Team>>() {}.getType());
    }

    /**
     * The user's custom teams, by league id.
     */
    public HashMap<Integer, List<Team>> getCustomTeamsMap() {
        final HashMap<Integer, List<Team>> map = getObject(KEY_CUSTOM_TEAMS_MAP,
                new TypeToken<HashMap<Integer, List<Team>>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    /**
     * Saving writes the whole map, with every league's list, under one key.
     */
    public void setCustomTeamsMap(final HashMap<Integer, List<Team>> map) {
        putObject(KEY_CUSTOM_TEAMS_MAP, map, new TypeToken<HashMap<Integer, List<Team>>>() {}.getType());
    }

    // endregion

    // region alerts (notification types by game, team, league ... id)

    private HashMap<Integer, LinkedList<Integer>> getNotificationsMap(final String key) {
        // Shared by all eight notification readers: a stored map comes back typed by
        // NOTIFICATIONS_MAP_TYPE, and a missing one comes back as a fresh empty map that is not
        // saved until a setter is called.
        final HashMap<Integer, LinkedList<Integer>> map = getObject(key, NOTIFICATIONS_MAP_TYPE);
        return map != null ? map : new HashMap<>();
    }

    public HashMap<Integer, LinkedList<Integer>> getNotificationsGames() {
        return getNotificationsMap(KEY_NOTIFICATIONS_GAMES);
    }

    /**
     * Writes the whole map at once; to remove a game's alerts, remove its entry and save the map
     * again.
     */
    public void setNotificationsGames(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_NOTIFICATIONS_GAMES, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getNotificationsTeams() {
        return getNotificationsMap(KEY_NOTIFICATIONS_TEAMS);
    }

    public void setNotificationsTeams(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_NOTIFICATIONS_TEAMS, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getNotificationsLeagues() {
        return getNotificationsMap(KEY_NOTIFICATIONS_LEAGUES);
    }

    public void setNotificationsLeagues(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_NOTIFICATIONS_LEAGUES, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getCustomTeamNotifications() {
        return getNotificationsMap(KEY_CUSTOM_TEAM_NOTIFICATIONS);
    }

    public void setCustomTeamNotifications(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_CUSTOM_TEAM_NOTIFICATIONS, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getTennisMatchNotifications() {
        return getNotificationsMap(KEY_TENNIS_MATCH_NOTIFICATIONS);
    }

    public void setTennisMatchNotifications(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_TENNIS_MATCH_NOTIFICATIONS, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getTennisPlayerNotifications() {
        return getNotificationsMap(KEY_TENNIS_PLAYER_NOTIFICATIONS);
    }

    public void setTennisPlayerNotifications(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_TENNIS_PLAYER_NOTIFICATIONS, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getNotificationsCombatEvents() {
        return getNotificationsMap(KEY_NOTIFICATIONS_COMBAT_EVENTS);
    }

    public void setNotificationsCombatEvents(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_NOTIFICATIONS_COMBAT_EVENTS, map, NOTIFICATIONS_MAP_TYPE);
    }

    public HashMap<Integer, LinkedList<Integer>> getNotificationsCombatEventsMatches() {
        return getNotificationsMap(KEY_NOTIFICATIONS_COMBAT_EVENTS_MATCHES);
    }

    public void setNotificationsCombatEventsMatches(final HashMap<Integer, LinkedList<Integer>> map) {
        putObject(KEY_NOTIFICATIONS_COMBAT_EVENTS_MATCHES, map, NOTIFICATIONS_MAP_TYPE);
    }

    // endregion

    // region alert settings

    public void setTeamNewsSources(final List<Integer> sourceIds, final int teamId) {
        // Takes the list before the team id, the reverse of the other per-team and per-game
        // setters below.
        putObject(KEY_TEAM_NEWS_SOURCES + teamId, sourceIds, INTEGER_LIST_TYPE);
    }

    public void setTeamNotificationLineTypes(final int teamId, final List<Integer> lineTypes) {
        // Team and game keys use different prefixes, so team 5 and game 5 never share an entry.
        putObject(KEY_TEAM_LINE_TYPES + teamId, lineTypes, INTEGER_LIST_TYPE);
    }

    public void setTeamNotificationLineSubTypes(final int teamId, final List<Integer> lineSubTypes) {
        putObject(KEY_TEAM_LINE_SUB_TYPES + teamId, lineSubTypes, INTEGER_LIST_TYPE);
    }

    public void setTeamNotificationReminderTimes(final int teamId, final List<Integer> reminderTimes) {
        putObject(KEY_TEAM_REMINDER_TIMES + teamId, reminderTimes, INTEGER_LIST_TYPE);
    }

    public void setGameNotificationLineTypes(final int gameId, final List<Integer> lineTypes) {
        putObject(KEY_GAME_LINE_TYPES + gameId, lineTypes, INTEGER_LIST_TYPE);
    }

    public void setGameNotificationLineSubTypes(final int gameId, final List<Integer> lineSubTypes) {
        putObject(KEY_GAME_LINE_SUB_TYPES + gameId, lineSubTypes, INTEGER_LIST_TYPE);
    }

    public void setGameNotificationReminderTimes(final int gameId, final List<Integer> reminderTimes) {
        putObject(KEY_GAME_REMINDER_TIMES + gameId, reminderTimes, INTEGER_LIST_TYPE);
    }

    public void setDefaultReminderTimes(final List<Integer> reminderTimes) {
        // A single list for all teams and games, stored under a key with no id appended.
        putObject(KEY_DEFAULT_REMINDER_TIMES, reminderTimes, INTEGER_LIST_TYPE);
    }

    // Readers of the alert settings above (null when nothing was stored).

    public List<Integer> getTeamNewsSources(final int teamId) {
        // Reads the key that setTeamNewsSources wrote, built from the same prefix and id.
        return getObject(KEY_TEAM_NEWS_SOURCES + teamId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getTeamNotificationLineTypes(final int teamId) {
        return getObject(KEY_TEAM_LINE_TYPES + teamId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getTeamNotificationLineSubTypes(final int teamId) {
        return getObject(KEY_TEAM_LINE_SUB_TYPES + teamId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getTeamNotificationReminderTimes(final int teamId) {
        return getObject(KEY_TEAM_REMINDER_TIMES + teamId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getGameNotificationLineTypes(final int gameId) {
        return getObject(KEY_GAME_LINE_TYPES + gameId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getGameNotificationLineSubTypes(final int gameId) {
        return getObject(KEY_GAME_LINE_SUB_TYPES + gameId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getGameNotificationReminderTimes(final int gameId) {
        return getObject(KEY_GAME_REMINDER_TIMES + gameId, INTEGER_LIST_TYPE);
    }

    public List<Integer> getDefaultReminderTimes() {
        // Nothing here falls back from a per-team or per-game list to these defaults; each reader
        // returns only its own key.
        return getObject(KEY_DEFAULT_REMINDER_TIMES, INTEGER_LIST_TYPE);
    }

    // endregion
}
