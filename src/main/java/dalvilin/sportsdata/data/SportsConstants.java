package dalvilin.sportsdata.data;

/**
 * Constants shared by the sports data classes.
 */
public final class SportsConstants {

    private SportsConstants() {
    }

    /** What a set of notifications (alerts) is attached to. */
    public enum NotificationCategory {
        NOTIFICATION_CATEGORY_LEAGUE,
        NOTIFICATION_CATEGORY_TEAM,
        NOTIFICATION_CATEGORY_GAME,
        /** A user's custom team of players. */
        NOTIFICATION_CATEGORY_CUSTOM,
        /** A (tennis) player. */
        NOTIFICATION_CATEGORY_PLAYER
    }
}
