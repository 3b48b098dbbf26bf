package dalvilin.sportsdata.data;

/**
 * A package of a tout's picks for a number of days, sold as a Play product.
 */
public class ToutPickPackage {

    public int PackageID;
    /** 0 for a package that covers all leagues. */
    public int LeagueID;
    /** Days covered: 1, 7 or 30. */
    public int Duration;
    public String ProductID;
    public double Price;
    /** Picks available today and tomorrow, set from the pick counts after loading. */
    public int TotalPicksToday;
    public int TotalPicksTomorrow;
}
