package dalvilin.sportsdata.data

/**
 * Basketball leader stat types; id is the stat type the leaders request sends.
 */
enum class BasketballStatType(val id: Int) {
    BASKETBALL_STAT_POINTS(1),
    BASKETBALL_STAT_REBOUNDS(2),
    BASKETBALL_STAT_ASSISTS(3),
    BASKETBALL_STAT_STEALS(4),
    BASKETBALL_STAT_BLOCKS(5),
    BASKETBALL_STAT_TURNOVERS(6),
    BASKETBALL_STAT_FIELDGOALPCT(7),
    BASKETBALL_STAT_THREEPOINTERPCT(8),
    BASKETBALL_STAT_FREETHROWPCT(9),
    BASKETBALL_STAT_POINTSALLOWED(10);

    companion object {
        @JvmStatic
        fun from(id: Int): BasketballStatType? = entries.firstOrNull { it.id == id }
    }
}
