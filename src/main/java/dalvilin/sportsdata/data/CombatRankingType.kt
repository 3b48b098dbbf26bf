/*
 * Pairs each combat-sports ranking list with an id from 0 to 12 and a fixed English title. The ids
 * follow declaration order, so each id equals its ordinal.
 */
package dalvilin.sportsdata.data

/**
 * The ranking lists of combat sports: pound-for-pound and the weight classes.
 */
enum class CombatRankingType(val id: Int, val title: String) {
    POUND_FOR_POUND(0, "Pound-for-Pound"),
    HEAVYWEIGHT(1, "Heavyweight"),
    LIGHT_HEAVYWEIGHT(2, "Light Heavyweight"),
    MIDDLEWEIGHT(3, "Middleweight"),
    WELTERWEIGHT(4, "Welterweight"),
    LIGHTWEIGHT(5, "Lightweight"),
    FEATHERWEIGHT(6, "Featherweight"),
    BANTAMWEIGHT(7, "Bantamweight"),
    FLYWEIGHT(8, "Flyweight"),
    WOMENS_POUND_FOR_POUND(9, "Women's Pound-for-Pound"),
    WOMENS_BANTAMWEIGHT(10, "Women's Bantamweight"),
    WOMENS_FLYWEIGHT(11, "Women's Flyweight"),
    WOMENS_STRAWWEIGHT(12, "Women's Strawweight");
}
