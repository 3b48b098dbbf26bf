package dalvilin.sportslib.repositories

import dalvilin.sportsdata.network.WebService

/**
 * Provided by NetworkModule; no screen calls it yet.
 */
class UserRepository(
    private val webService: WebService
)
