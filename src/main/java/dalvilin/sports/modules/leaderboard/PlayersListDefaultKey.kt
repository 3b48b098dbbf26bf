/*
 * Key function that returns null for any item it is given.
 */
package dalvilin.sports.modules.leaderboard

object PlayersListDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
