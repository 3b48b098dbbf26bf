package dalvilin.sportslib.repositories

import dalvilin.sports.AppTestRunner
import androidx.test.platform.app.InstrumentationRegistry
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.APIIPLocationClient
import dalvilin.sportsdata.network.ApiConfig
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.SportsLibraryApplication
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import retrofit2.HttpException
import dalvilin.sports.StandIn

/** The stand-in server at the sportsdata.host that the test run sets; services built as NetworkModule builds them. */
@RunWith(AppTestRunner::class)
@Config(application = SportsLibraryApplication::class)
abstract class StandInTest {

    @Before
    fun startServer() = StandIn.start()

    private val context get() = InstrumentationRegistry.getInstrumentation().targetContext

    protected val web: WebService by lazy {
        check(ApiConfig.baseHost == System.getProperty("sportsdata.host")) { "ApiConfig was read before the stand-in started" }
        RestClient.getRetrofit(context).create(WebService::class.java)
    }

    protected val ipWeb: WebService by lazy { APIIPLocationClient.getRetrofit(context).create(WebService::class.java) }

    /** A service under a path the stand-in does not serve: every call answers 404. */
    protected val failingWeb: WebService by lazy {
        RestClient.getRetrofit(context).newBuilder().baseUrl(ApiConfig.hostUrl + "/none/").build().create(WebService::class.java)
    }

    /** Today's games of a league, or a week's. */
    protected suspend fun games(league: Int, week: Int? = null): List<Game> =
        EventRepository(web).getGames("games", league, null, week, null, null, if (week == null) 0 else null).body()!!

    /** The HTTP status a call fails with. */
    protected inline fun statusOf(call: () -> Unit): Int =
        try { call(); 200 } catch (e: HttpException) { e.code() }
}
