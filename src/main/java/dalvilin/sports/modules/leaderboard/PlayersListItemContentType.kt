/*
 * Maps a list index to contentType's result for the item there; an index outside the list throws.
 */
package dalvilin.sports.modules.leaderboard

class PlayersListItemContentType(private val contentType:(Any)->Any?, private val items:List<Any>): Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
