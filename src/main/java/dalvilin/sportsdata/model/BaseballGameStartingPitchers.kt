package dalvilin.sportsdata.model

/**
 * The starting pitchers of a baseball game. Nothing in the app reads its fields yet, so none are mapped.
 */
class BaseballGameStartingPitchers
