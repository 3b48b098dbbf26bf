package dalvilin.sportsdata.data

/**
 * Hockey leader stat types; id is the stat type the leaders request sends.
 */
enum class HockeyStatType(val id: Int) {
    HOCKEY_STAT_GOALS(1),
    HOCKEY_STAT_ASSISTS(2),
    HOCKEY_STAT_POINTS(3),
    HOCKEY_STAT_PLUSMINUS(4),
    HOCKEY_STAT_SHOTSONGOAL(5),
    HOCKEY_STAT_HITS(6),
    HOCKEY_STAT_PENALTYMINUTES(7),
    HOCKEY_STAT_POWERPLAYGOALS(8),
    HOCKEY_STAT_SHORTHANDEDGOALS(9),
    HOCKEY_STAT_WINS(10),
    HOCKEY_STAT_SHUTOUTS(11),
    /** Save percentage. */
    HOCKEY_STAT_SAVES(12),
    /** Goals against average. */
    HOCKEY_STAT_GOALSAGAINST(13),
    HOCKEY_STAT_GOALSALLOWED(14),
    HOCKEY_STAT_POWERPLAYPCT(15),
    HOCKEY_STAT_PENALTYKILLPCT(16),
    HOCKEY_STAT_FACEOFFPCT(17);

    companion object {
        @JvmStatic
        fun from(id: Int): HockeyStatType? = entries.firstOrNull { it.id == id }
    }
}
