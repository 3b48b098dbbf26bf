package dalvilin.sportsdata.model

/**
 * One play of a soccer match. Nothing in the app reads its fields yet, so none are mapped.
 */
class SoccerGamePlay
