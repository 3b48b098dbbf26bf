/*
 * Lazily builds one Retrofit instance for this client's base URL on the first getRetrofit call,
 * then returns that same instance on every later call, whatever Context is passed. Its OkHttp
 * client logs bodies only in a debuggable app. It then swaps zero-length bodies for an empty JSON
 * object, so the Gson converter gets something to read.
 */
package dalvilin.sportsdata.network

import android.content.Context
import android.content.pm.ApplicationInfo
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit client for one base URL, built on first use and shared afterwards, set up like
 * RestClient (debug-only body logging, empty bodies read as "{}", 30 s timeouts, Gson).
 */
abstract class APIBaseClient(private val baseUrl: String) {

    @Volatile
    private var retrofit: Retrofit? = null

    fun getRetrofit(context: Context): Retrofit {
        // Double-checked: the first check skips the lock once built, and the second, under the
        // lock, stops two threads that both saw null from building twice.
        retrofit?.let { return it }
        synchronized(this) {
            retrofit?.let { return it }
            val builder = OkHttpClient.Builder()
            // The Context is read only here, on the first build; later calls ignore it.
            if (isDebugBuild(context)) {
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            builder.addInterceptor(Interceptor { chain ->
                val response = chain.proceed(chain.request())
                val body = response.body
                // contentLength() is -1 when the length is unknown (e.g. chunked), so only a body
                // declared as empty is replaced.
                if (body != null && body.contentLength() == 0L) {
                    response.newBuilder().body("{}".toResponseBody("application/json".toMediaTypeOrNull())).build()
                } else {
                    response
                }
            })
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.connectTimeout(30, TimeUnit.SECONDS)
            val created = Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            // Assigned only after building succeeds, so an exception above leaves the field null
            // and the next call tries again.
            retrofit = created
            return created
        }
    }

    private fun isDebugBuild(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
