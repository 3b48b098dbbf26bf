/*
 * Holds one mutable global switch that EventRepository reads to enable football mock data.
 */
package dalvilin.sportslib.repositories

object FootballMockConfig {
    @JvmField
    var enabled: Boolean = false
}
