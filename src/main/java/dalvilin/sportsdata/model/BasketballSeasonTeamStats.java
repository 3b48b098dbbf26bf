package dalvilin.sportsdata.model;

/**
 * A team's per-game season averages with its league rank in each (1 is best, 0 when unranked).
 * Percentages are on a 0-100 scale.
 */
public class BasketballSeasonTeamStats {

    public int TeamID;

    public float PointsPerGame;
    public int PointsPerGameRank;
    public float ReboundsPerGame;
    public int ReboundsPerGameRank;
    public float AssistsPerGame;
    public int AssistsPerGameRank;
    public float TurnoversPerGame;
    public int TurnoversPerGameRank;
    public float StealsPerGame;
    public int StealsPerGameRank;
    public float BlocksPerGame;
    public int BlocksPerGameRank;
    public float PointsAllowedPerGame;
    public int PointsAllowedPerGameRank;
    public float FieldGoalPct;
    public int FieldGoalPctRank;
    public float ThreePointerPct;
    public int ThreePointerPctRank;
    public float FreeThrowPct;
    public int FreeThrowPctRank;
}
