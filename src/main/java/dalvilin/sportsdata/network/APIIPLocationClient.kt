/*
 * Singleton client for the IP location service; its base URL comes from ApiConfig when the object
 * first loads.
 */
package dalvilin.sportsdata.network

object APIIPLocationClient : APIBaseClient(ApiConfig.ipLocationBaseUrl)
