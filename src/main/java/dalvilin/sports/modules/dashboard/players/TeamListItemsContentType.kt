package dalvilin.sports.modules.dashboard.players

import dalvilin.sportsdata.data.Team

// Maps a list index to the content type of the item at that index.
class TeamListItemsContentType(val contentType: (Team) -> Any?, val items: List<Team>) :
    (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Reads the list given at construction, so a replaced list needs a new instance.
        return contentType(items[index])
    }
}
