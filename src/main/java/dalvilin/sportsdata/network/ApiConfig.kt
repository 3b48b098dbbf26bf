package dalvilin.sportsdata.network

/**
 * Central API host wiring. Flip [USE_TEST_SERVER] to switch every base URL at once; the system
 * property `sportsdata.host` (host:port, read once; empty is unset) points them all at a server on this machine
 * over plain HTTP instead, e.g. the stand-in server in stubs/server.
 */
object ApiConfig {
    private const val HOST_PROD = "www.sportsapp.example"
    private const val HOST_TEST = "test.sportsapp.example"
    private const val USE_TEST_SERVER = false
    private val HOST_LOCAL: String? = System.getProperty("sportsdata.host")?.ifEmpty { null }

    /**
     * A getter, so URLs always follow the current host choice.
     */
    @JvmStatic
    val baseHost: String
        get() = HOST_LOCAL ?: if (USE_TEST_SERVER) HOST_TEST else HOST_PROD

    /** Scheme and host that every URL below starts with. */
    @JvmStatic
    val hostUrl: String
        get() = (if (HOST_LOCAL != null) "http://" else "https://") + baseHost

    /**
     * Each URL ends in a slash so relative paths resolve beneath the service path instead of
     * replacing its last segment.
     */
    @JvmStatic
    val sportsDataBaseUrl: String
        get() = "$hostUrl/sportsdata/SportsDataService.svc/"

    @JvmStatic
    val ipLocationBaseUrl: String
        get() = "$hostUrl/sportsdata/IPLocation.svc/"

    @JvmStatic
    val teamNewsBaseUrl: String
        get() = "$hostUrl/teamnews/TeamNewsService.svc/"
}
