package dalvilin.sports.modules.team.stats.playersstats

/**
 * Told the horizontal offset of every section whenever one stats row is scrolled.
 */
interface ScrollListener {
    fun onScroll(scrollOffset: IntArray)
}
