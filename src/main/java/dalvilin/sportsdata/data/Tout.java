package dalvilin.sportsdata.data;

/**
 * A handicapper (tout) who sells picks.
 */
public class Tout {

    public int ToutID;
    public String ToutName;
    /** Picks of this tout that can be bought now. */
    public int ActivePicksCount;
    /** Pick packages this tout offers. */
    public int PickPackageCount;
}
