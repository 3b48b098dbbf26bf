package dalvilin.sports.modules.dashboard.players

// Default content type for list items: every item maps to null.
object TeamListItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so items of any type are accepted.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
