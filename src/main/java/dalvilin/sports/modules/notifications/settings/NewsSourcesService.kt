package dalvilin.sports.modules.notifications.settings

import dalvilin.sportsdata.data.NewsSource
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The news sources a team-news alert can be limited to (sports data server).
 */
interface NewsSourcesService {
    @GET("getNewsSources")
    suspend fun getNewsSources(@Query("leagueId") leagueId: Int): List<NewsSource>
}
