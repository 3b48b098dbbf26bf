package dalvilin.sportsdata.data;

/**
 * Number of Inside Edge reasons to like a team, in total and by kind.
 */
public class TeamReasonsCounts {

    public int TeamID;
    public String Nickname;
    public int TotalReasons;
    /** Baseball. */
    public int BattingReasons;
    public int PitchingReasons;
    /** Football and basketball. */
    public int OffenseReasons;
    public int DefenseReasons;
    public int OtherReasons;
}
