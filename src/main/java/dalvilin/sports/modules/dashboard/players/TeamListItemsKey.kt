package dalvilin.sports.modules.dashboard.players

import dalvilin.sportsdata.data.Team

// Maps a list index to the key of the item at that index.
class TeamListItemsKey(val key: (Team) -> Any, val items: List<Team>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
