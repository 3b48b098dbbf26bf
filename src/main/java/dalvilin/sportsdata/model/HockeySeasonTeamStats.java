package dalvilin.sportsdata.model;

/**
 * A team's season figures with its league rank in each (1 is best, 0 when unranked).
 * Percentages are on a 0-100 scale.
 */
public class HockeySeasonTeamStats {

    public int TeamID;

    public float GoalsPerGame;
    public int GoalsPerGameRank;
    public float ShotsPerGame;
    public int ShotsPerGameRank;
    public float PowerPlayPct;
    public int PowerPlayPctRank;
    public int ShortHandedGoals;
    public int ShortHandedGoalsRank;
    public float FaceoffPct;
    public int FaceoffPctRank;

    public float GoalsAllowedPerGame;
    public int GoalsAllowedPerGameRank;
    public float ShotsAllowedPerGame;
    public int ShotsAllowedPerGameRank;
    public float PenaltyKillPct;
    public int PenaltyKillPctRank;
}
