package dalvilin.sportsdata.model

/**
 * The statistics of a tennis match. Nothing in the app reads its fields yet, so none are mapped.
 */
class TennisMatchStats
