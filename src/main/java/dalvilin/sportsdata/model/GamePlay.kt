package dalvilin.sportsdata.model

/**
 * One scoring play of a game. Nothing in the app reads its fields yet, so none are mapped.
 */
class GamePlay
