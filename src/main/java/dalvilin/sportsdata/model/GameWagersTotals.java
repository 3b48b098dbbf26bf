package dalvilin.sportsdata.model;

/** The season's betting totals of a league. */
public class GameWagersTotals {

    public double TotalUnits;
}
