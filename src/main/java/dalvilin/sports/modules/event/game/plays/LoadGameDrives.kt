/*
 * Fetches a game's plays, then posts them to _gameDrives as Resource.Success, or as Resource.Error
 * if the fetch throws.
 */
package dalvilin.sports.modules.event.game.plays

import dalvilin.sportsdata.network.Resource

internal suspend fun ViewModel.loadGameDrives(
    leagueId: Int,
    gameId: Int,
    lastGameId: String?
) {
    try {
        // League 1 fetches period plays and does not use lastGameId.
        val drives = if (leagueId == 1) {
            eventRepository.getGamePeriodPlays(gameId)
        } else {
            eventRepository.getGameDrives(gameId, lastGameId)
        }
        _gameDrives.postValue(Resource.Success(drives))
    } catch (e: Exception) {
        // A null message becomes an empty error string.
        _gameDrives.postValue(Resource.Error(e.message ?: ""))
    }
}
