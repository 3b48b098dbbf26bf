package dalvilin.sportsdata.data;

/**
 * A conference of a league. Negative or zero IDs are the app's own groupings (Top 25, all
 * division 1, tournaments).
 */
public class Conference {

    public int ConferenceID;
    public String ConferenceName;
    /** Short name shown on the conference button. */
    public String Abbreviation;

    public Conference(int id, String name, String shortName) {
        ConferenceID = id;
        ConferenceName = name;
        Abbreviation = shortName;
    }
}
