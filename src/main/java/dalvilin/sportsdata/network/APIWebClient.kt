/*
 * Singleton client for the sports data service; its base URL comes from ApiConfig when the object
 * first loads.
 */
package dalvilin.sportsdata.network

object APIWebClient : APIBaseClient(ApiConfig.sportsDataBaseUrl)
