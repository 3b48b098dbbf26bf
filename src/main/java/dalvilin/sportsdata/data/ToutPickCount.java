package dalvilin.sportsdata.data;

/**
 * Number of a tout's picks in a league on a day (DayOffset 0 today, 1 tomorrow).
 */
public class ToutPickCount {

    public int DayOffset;
    public int TotalPicks;
    public int League;
}
