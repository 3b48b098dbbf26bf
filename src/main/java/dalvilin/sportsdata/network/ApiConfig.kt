package dalvilin.sportsdata.network

/**
 * Central API host wiring. Flip [USE_TEST_SERVER] to switch every base URL at once.
 */
object ApiConfig {
    private const val HOST_PROD = "www.sportsapp.example"
    private const val HOST_TEST = "test.sportsapp.example"
    private const val USE_TEST_SERVER = false

    /**
     * A getter, so URLs always follow the current host choice.
     */
    @JvmStatic
    val baseHost: String
        get() = if (USE_TEST_SERVER) HOST_TEST else HOST_PROD

    /**
     * Each URL ends in a slash so relative paths resolve beneath the service path instead of
     * replacing its last segment.
     */
    @JvmStatic
    val sportsDataBaseUrl: String
        get() = "https://$baseHost/sportsdata/SportsDataService.svc/"

    @JvmStatic
    val ipLocationBaseUrl: String
        get() = "https://$baseHost/sportsdata/IPLocation.svc/"

    @JvmStatic
    val teamNewsBaseUrl: String
        get() = "https://$baseHost/teamnews/TeamNewsService.svc/"
}
