package dalvilin.sportsdata.model;

/** The score of one period (inning, quarter, set...) of a game. */
public class PeriodScore {

    /** The period label, a number or e.g. "OT", "SO". */
    public String Period;
    /** "N" not played yet, "A" only the away team has played it (top of an inning), else played. */
    public String Played;
    public int AwayScore;
    public int HomeScore;
}
