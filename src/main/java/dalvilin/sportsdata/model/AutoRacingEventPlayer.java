package dalvilin.sportsdata.model;

import dalvilin.sportsdata.data.Player;

/** A driver's line in a race. */
public class AutoRacingEventPlayer extends Player {

    public int CurrentPosition;
    public Integer StartingPosition;
    public Integer CarNumber;
    public int Points;
}
