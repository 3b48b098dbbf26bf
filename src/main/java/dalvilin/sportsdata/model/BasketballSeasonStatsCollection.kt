/*
 * Each instance forwards every MutableList call to its own new ArrayList of BasketballSeasonStats.
 */
package dalvilin.sportsdata.model

class BasketballSeasonStatsCollection : MutableList<BasketballSeasonStats> by ArrayList()
