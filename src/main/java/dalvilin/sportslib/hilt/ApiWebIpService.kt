/*
 * Qualifier selecting the WebService created from APIIPLocationClient's Retrofit.
 */
package dalvilin.sportslib.hilt

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApiWebIpService
