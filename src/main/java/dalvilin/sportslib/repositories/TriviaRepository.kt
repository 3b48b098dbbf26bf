/*
 * Hands the request for one random trivia question straight to the web service and returns its
 * result.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.TriviaQuestion
import dalvilin.sportsdata.network.WebService

class TriviaRepository(
    private val webService: WebService
) {
    suspend fun getRandomJeopardyTriviaQuestion(): TriviaQuestion {
        return webService.getRandomJeopardyTriviaQuestion()
    }
}
