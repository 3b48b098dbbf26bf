package dalvilin.sportsdata.data;

/**
 * A user's pick counts for the current week.
 */
public class FWGamePickWeeklyTotals {

    public int PicksMade;
    public int TotalGames;
    /** Games of the week that have not started. */
    public int UpcomingGames;
}
