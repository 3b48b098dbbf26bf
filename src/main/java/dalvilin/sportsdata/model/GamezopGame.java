package dalvilin.sportsdata.model;

/** A Gamezop casual game. No member is read yet. */
public class GamezopGame {
}
