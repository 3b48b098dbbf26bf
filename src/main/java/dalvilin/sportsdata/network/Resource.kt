package dalvilin.sportsdata.network

/**
 * Result of a load: Loading, Success with its data, or Error with a message. Error may also carry
 * data (e.g. the failed retrofit2.Response, so callers can read its status and headers).
 */
sealed class Resource<out T>(val data: T? = null, val message: String? = null) {
    class Success<out T>(data: T) : Resource<T>(data)
    class Loading<out T>(data: T? = null) : Resource<T>(data)
    class Error<out T>(message: String, data: T? = null) : Resource<T>(data, message)
}
