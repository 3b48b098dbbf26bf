package dalvilin.sportsdata.model;

import dalvilin.sportsdata.data.Player;

/** A boxer or MMA fighter. */
public class CombatPlayer extends Player {

    public Integer Rank;
    public Integer CountryID;
    /** The fight record, e.g. "25-3-1". */
    public String Record;
}
