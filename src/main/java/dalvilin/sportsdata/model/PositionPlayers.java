package dalvilin.sportsdata.model;

/** The players of a team at one position. No member is read yet. */
public class PositionPlayers {
}
