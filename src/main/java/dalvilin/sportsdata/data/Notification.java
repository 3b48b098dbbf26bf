/*
 * Describes one alert type for a settings screen. The constructor derives the label, an optional
 * description and whether the alert has extra settings from the type ID, the category it is
 * attached to and the league's sport. notificationsByCategory decides which types a category
 * offers, and in what order. Titles vary by sport: TYPE_PERIOD_END reads as an inning end for
 * sport 1 and as halftime for sport 5. On is never set here, so every alert built starts switched
 * off.
 */
package dalvilin.sportsdata.data;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sportsdata.R;
import dalvilin.sportsdata.data.SportsConstants.NotificationCategory;
import dalvilin.sportsdata.model.League;

/**
 * An alert type a user can switch on for a league, team, game, custom team or player. The
 * NotificationType is the alert type ID the push server uses; the list of alerts each category
 * and sport offers is kept here.
 */
public class Notification {

    /**
     * Type IDs as the push server knows them. Any value not listed still builds, with the generic
     * title chosen in the constructor.
     */
    public static final int TYPE_GAME_START = 1;
    public static final int TYPE_SCORE_CHANGE = 2;
    public static final int TYPE_PERIOD_END = 3;
    public static final int TYPE_FINAL = 4;
    public static final int TYPE_CLOSE_GAME = 5;
    public static final int TYPE_RED_CARD = 6;
    /** Team news from the chosen news sources. */
    public static final int TYPE_NEWS = 56;
    /** Betting line changes of the chosen line types. */
    public static final int TYPE_LINE_CHANGES = 76;
    /** Reminders at the chosen times before the start. */
    public static final int TYPE_REMINDER = 82;

    /**
     * Kept exactly as passed in, even when it matched no case.
     */
    public int NotificationType;
    /** Switched on by the user. */
    public boolean On;
    /**
     * A string resource ID chosen in the constructor from type, category and sport.
     */
    @StringRes
    public int title;
    /** -1 when the alert has no description. */
    @StringRes
    public int description = -1;
    /** The alert has its own settings (news sources, line types or reminder times). */
    public boolean hasSettings;

    /**
     * Computes the display fields once. They are plain public fields and are not recomputed if
     * NotificationType changes later.
     */
    public Notification(int type, NotificationCategory category, int leagueId) {
        NotificationType = type;
        int sportId = League.sportIDFromID(leagueId);
        // Sports 5 and 6 use match wording instead of game wording for the start and result
        // alerts.
        boolean matches = sportId == 5 || sportId == 6;

        switch (type) {
            case TYPE_GAME_START:
                title = matches ? R.string.notification_type_match_start : R.string.notification_type_game_start;
                break;
            case TYPE_SCORE_CHANGE:
                // For custom teams the score alert is about players, so the category takes
                // precedence over the sport. Otherwise sport 5 reads as goals.
                if (category == NotificationCategory.NOTIFICATION_CATEGORY_CUSTOM)
                    title = R.string.notification_type_player_scoring;
                else
                    title = sportId == 5 ? R.string.notification_type_goals : R.string.notification_type_score_change;
                break;
            case TYPE_PERIOD_END:
                // Sport 1 gives inning, 5 halftime, 6 set and 4 period. Sports 2, 3 and any other
                // ID fall through to quarter end.
                switch (sportId) {
                    case 1:
                        title = R.string.notification_type_inning_end;
                        break;
                    case 5:
                        title = R.string.notification_type_halftime;
                        break;
                    case 6:
                        title = R.string.notification_type_set_end;
                        break;
                    case 4:
                        title = R.string.notification_type_period_end;
                        break;
                    default:
                        title = R.string.notification_type_quarter_end;
                        break;
                }
                break;
            case TYPE_FINAL:
                title = matches ? R.string.notification_type_match_result : R.string.notification_type_final;
                break;
            case TYPE_CLOSE_GAME:
                title = R.string.notification_type_close_game;
                description = R.string.notification_type_close_game_description;
                break;
            case TYPE_RED_CARD:
                title = R.string.notification_type_red_card;
                break;
            // News gets a description and settings only for team alerts. Custom-team news is
            // titled as player news and has neither.
            case TYPE_NEWS:
                title = category == NotificationCategory.NOTIFICATION_CATEGORY_CUSTOM
                        ? R.string.notification_type_player_news : R.string.notification_type_news;
                if (category == NotificationCategory.NOTIFICATION_CATEGORY_TEAM) {
                    description = R.string.notification_type_news_description;
                    hasSettings = true;
                }
                break;
            case TYPE_LINE_CHANGES:
                title = R.string.notification_type_line_changes;
                description = R.string.notification_type_line_changes_description;
                // Settings exist only for team and game alerts. A player's line-change alert keeps
                // its description but has no settings.
                hasSettings = category == NotificationCategory.NOTIFICATION_CATEGORY_TEAM
                        || category == NotificationCategory.NOTIFICATION_CATEGORY_GAME;
                break;
            case TYPE_REMINDER:
                title = R.string.notification_type_reminder;
                description = R.string.notification_type_reminder_description;
                hasSettings = category == NotificationCategory.NOTIFICATION_CATEGORY_TEAM
                        || category == NotificationCategory.NOTIFICATION_CATEGORY_GAME;
                break;
            // Unknown types keep description at -1 and hasSettings at false.
            default:
                title = R.string.notification_type_other;
                break;
        }
    }

    /** The alerts offered for a category in a league, all switched off. */
    public static List<Notification> notificationsByCategory(NotificationCategory category, int leagueId) {
        int sportId = League.sportIDFromID(leagueId);
        List<Integer> types = new ArrayList<>();

        // Collects the types first, and this order is the order returned. A null category throws
        // NullPointerException at this switch, while the constructor itself accepts null.
        switch (category) {
            case NOTIFICATION_CATEGORY_LEAGUE:
                types.add(TYPE_GAME_START);
                if (sportId == 5) types.add(TYPE_SCORE_CHANGE);
                types.add(TYPE_FINAL);
                // Only sport 5 adds goal alerts at league level, and only sport 6 goes without a
                // close-game alert.
                if (sportId != 6) types.add(TYPE_CLOSE_GAME);
                break;
            case NOTIFICATION_CATEGORY_TEAM:
            case NOTIFICATION_CATEGORY_GAME:
                // Sport 6 gets a short fixed set for teams and games, with no reminder, score, red
                // card, close-game or news alert. The break inside the if leaves the whole switch.
                if (sportId == 6) {
                    types.add(TYPE_GAME_START);
                    types.add(TYPE_PERIOD_END);
                    types.add(TYPE_FINAL);
                    types.add(TYPE_LINE_CHANGES);
                    break;
                }
                types.add(TYPE_REMINDER);
                types.add(TYPE_GAME_START);
                types.add(TYPE_SCORE_CHANGE);
                if (sportId == 5) types.add(TYPE_RED_CARD);
                types.add(TYPE_PERIOD_END);
                types.add(TYPE_FINAL);
                types.add(TYPE_CLOSE_GAME);
                types.add(TYPE_LINE_CHANGES);
                // For a sport-5 team the list is: reminder, match start, goals, red card,
                // halftime, match result, close game, line changes and news, nine alerts. The game
                // category yields the same list without news.
                if (category == NotificationCategory.NOTIFICATION_CATEGORY_TEAM) types.add(TYPE_NEWS);
                break;
            case NOTIFICATION_CATEGORY_CUSTOM:
                types.add(TYPE_NEWS);
                types.add(TYPE_SCORE_CHANGE);
                break;
            case NOTIFICATION_CATEGORY_PLAYER:
                types.add(TYPE_GAME_START);
                types.add(TYPE_PERIOD_END);
                types.add(TYPE_FINAL);
                types.add(TYPE_LINE_CHANGES);
                break;
        }

        // Each type becomes a new Notification, so the objects returned are never shared between
        // calls.
        List<Notification> notifications = new ArrayList<>();
        for (int type : types) {
            notifications.add(new Notification(type, category, leagueId));
        }
        return notifications;
    }
}
