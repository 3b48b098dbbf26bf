/*
 * Builds one shared Retrofit instance for the app's API calls, on top of an OkHttp client
 * configured here. The first getRetrofit call adds body logging (debuggable builds only), an
 * interceptor that turns zero-length bodies into an empty JSON object, a 10 MiB disk cache,
 * 30-second timeouts and a dispatcher, then stores the result in static fields. Later calls return
 * that same instance and ignore their context.
 */
package dalvilin.sportsdata.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

	/**
	 * Read once when the class loads, so the base URL is fixed for the life of the process.
	 */
	private static final String CURRENT_URL = ApiConfig.getSportsDataBaseUrl();
	private static Retrofit retrofit = null;
	private static OkHttpClient.Builder okClient;
	private static Dispatcher dispatcher;

	public static Retrofit getRetrofit(final Context context) {
		if(retrofit == null) {

			okClient = new OkHttpClient.Builder();

			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			if(isDebugBuild(context)) {
				okClient.interceptors().add(logging);
			}

			HttpLoggingInterceptor networkLogging = new HttpLoggingInterceptor();
			networkLogging.setLevel(HttpLoggingInterceptor.Level.BODY);
			if(isDebugBuild(context)) {
				okClient.networkInterceptors().add(networkLogging);
			}

			// A body whose declared length is exactly 0 is swapped for "{}" so the Gson converter
			// gets an object to parse; a length of -1 (unknown) passes through unchanged. The
			// response is rebuilt field by field because only the body is replaced.
			Interceptor handleEmpty = chain -> {
				Request request = chain.request();
				Response response = chain.proceed(request);
				ResponseBody responseBody = response.body();
				if(responseBody != null && responseBody.contentLength() == 0) {
					responseBody = ResponseBody.create(MediaType.parse("application/json"), "{}");
				}
				return new Response.Builder()
						.cacheResponse(response.cacheResponse())
						.networkResponse(response.networkResponse())
						.body(responseBody)
						.headers(response.headers())
						.message(response.message())
						.priorResponse(response.priorResponse())
						.protocol(response.protocol())
						.code(response.code())
						.handshake(response.handshake())
						.request(response.request())
						.build();
			};

			okClient.addInterceptor(handleEmpty);

			// If the cache cannot be created, the error is only printed and the client is built
			// without a cache.
			try {
				final int cacheSize = 10 * 1024 * 1024; // 10 MiB
				Cache cache = new Cache(context.getCacheDir(), cacheSize);
				okClient.cache(cache);
			} catch (Exception e) {
				e.printStackTrace();
			}

			okClient.readTimeout(30, TimeUnit.SECONDS);
			okClient.connectTimeout(30, TimeUnit.SECONDS);

			dispatcher = new Dispatcher();
			okClient.dispatcher(dispatcher);

			retrofit = new Retrofit.Builder()
					.client(okClient.build())
					.baseUrl(CURRENT_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.build();

		}
		return retrofit;
	}

	public static Dispatcher getDispatcher() {
		if(dispatcher == null) {
			dispatcher = new Dispatcher();
			if(okClient != null) {
				okClient.dispatcher(dispatcher);
			}
		}
		return dispatcher;
	}

	private static boolean isDebugBuild(final Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

}
