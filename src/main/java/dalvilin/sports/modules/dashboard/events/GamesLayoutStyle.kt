package dalvilin.sports.modules.dashboard.events

/** How the games tab lays out its games, chosen with the list/grid switch and kept in LocalStorage. */
enum class GamesLayoutStyle {
    GAMES_LAYOUT_LIST,
    GAMES_LAYOUT_GRID
}
