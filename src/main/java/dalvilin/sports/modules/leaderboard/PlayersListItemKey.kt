/*
 * Maps a list index to key's result for the item there.
 */
package dalvilin.sports.modules.leaderboard

class PlayersListItemKey(private val key:(Any)->Any?, private val items:List<Any>): Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
