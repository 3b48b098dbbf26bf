package dalvilin.sportsdata.data;

/**
 * A news source a user can choose for team news alerts.
 */
public class NewsSource {

    public int NewsSourceID;
    public String Name;
    /** Set on the device from the user's choice. */
    public transient boolean isSelected;
}
