/*
 * Lists baseball stat types, each with a fixed numeric id from 1 to 15; from maps an id back to
 * its constant.
 */
package dalvilin.sportsdata.data

/**
 * Baseball leader stat types; id is the stat type the leaders request sends.
 */
enum class BaseballStatType(val id: Int) {
    BASEBALL_STAT_BATTINGAVG(1),
    BASEBALL_STAT_HOMERUNS(2),
    BASEBALL_STAT_RBI(3),
    BASEBALL_STAT_HITS(4),
    BASEBALL_STAT_RUNSSCORED(5),
    BASEBALL_STAT_STOLENBASES(6),
    BASEBALL_STAT_ONBASEPCT(7),
    BASEBALL_STAT_SLUGGINGPCT(8),
    BASEBALL_STAT_WINS(9),
    BASEBALL_STAT_LOSSES(10),
    BASEBALL_STAT_EARNEDRUNAVG(11),
    BASEBALL_STAT_STRIKEOUTS(12),
    BASEBALL_STAT_SAVES(13),
    BASEBALL_STAT_INNINGSPITCHED(14),
    BASEBALL_STAT_WHIP(15);

    companion object {
        /**
         * JvmStatic lets Java call BaseballStatType.from(id); the linear search returns null for
         * an unknown id such as 0 or 16.
         */
        @JvmStatic
        fun from(id: Int): BaseballStatType? = entries.firstOrNull { it.id == id }
    }
}
