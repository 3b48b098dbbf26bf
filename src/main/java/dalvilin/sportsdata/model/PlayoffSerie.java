package dalvilin.sportsdata.model;

/**
 * A playoff series (or single game) of a bracket. Team 1 is drawn on top or on the left.
 */
public class PlayoffSerie {
    public int SeriesID;

    public Integer Round;
    /** The slot of the series within the bracket, counted from 1. */
    public int DisplaySection;

    public Integer Team1ID;
    public String Team1Name;
    public String Team1Nickname;
    public Integer Team1Seed;
    /** An extra seed label, e.g. the region of an NCAA team. */
    public String Team1SubSeed;
    public Integer Team1Wins;

    public Integer Team2ID;
    public String Team2Name;
    public String Team2Nickname;
    public Integer Team2Seed;
    public String Team2SubSeed;
    public Integer Team2Wins;

    public Integer WinningTeamID;

    /** The next (or only) game of the series; null when none is scheduled. */
    public Game Game;
}
