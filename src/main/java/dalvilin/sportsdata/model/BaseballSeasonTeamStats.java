package dalvilin.sportsdata.model;

/**
 * A team's season batting and pitching figures with its league rank in each (1 is best, 0 when
 * unranked).
 */
public class BaseballSeasonTeamStats {

    public int TeamID;

    public float RunsPerGame;
    public int RunsPerGameRank;
    public int Homeruns;
    public int HomerunsRank;
    public float BattingAvg;
    public int BattingAvgRank;
    public float OnBasePct;
    public int OnBasePctRank;
    public float SluggingPct;
    public int SluggingPctRank;
    public int StolenBases;
    public int StolenBasesRank;

    public float EarnedRunAvg;
    public int EarnedRunAvgRank;
    public float Whip;
    public int WhipRank;
}
