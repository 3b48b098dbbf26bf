package dalvilin.sportsdata.model

/**
 * A league's baseball leaders for one day. Nothing in the app reads its fields yet, so none are mapped.
 */
class BaseballDailyStatLeaders
