package dalvilin.sportsdata.model;

/**
 * A team's per-game season averages with its league rank in each (1 is best, 0 when unranked).
 * Time of possession is in seconds.
 */
public class FootballSeasonTeamStats {

    public int TeamID;

    public float PointsPerGame;
    public int PointsPerGameRank;
    public float OffenseTotalYards;
    public int OffenseTotalYardsRank;
    public float OffensePassingYards;
    public int OffensePassingYardsRank;
    public float OffenseRushingYards;
    public int OffenseRushingYardsRank;
    public float ThirdDownPct;
    public int ThirdDownPctRank;
    public float FourthDownPct;
    public int FourthDownPctRank;
    public int TimeOfPossession;
    public int TimeOfPossessionRank;

    public float PointsAllowedPerGame;
    public int PointsAllowedPerGameRank;
    public float DefenseTotalYards;
    public int DefenseTotalYardsRank;
    public float DefensePassingYards;
    public int DefensePassingYardsRank;
    public float DefenseRushingYards;
    public int DefenseRushingYardsRank;
}
