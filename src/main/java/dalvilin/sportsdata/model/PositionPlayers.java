package dalvilin.sportsdata.model;

import java.util.List;

import dalvilin.sportsdata.data.Player;

/** The players of a team at one position. */
public class PositionPlayers {
    public String Position;
    public List<Player> Players;
}
