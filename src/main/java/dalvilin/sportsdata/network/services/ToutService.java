/*
 * Retrofit calls for tout listings and a user's per-tout pick alerts; each returns an unsent Call
 * that the caller executes or enqueues.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.Tout;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ToutService {

	/** testMode 1 also lists touts that are not live yet. */
	@GET("getAllTouts")
	Call<List<Tout>> getAllTouts(@Query("testMode") int testMode);

	@GET("getTouts")
	Call<List<Tout>> getTouts(@Query("leagueId") int leagueId);

	/**
	 * Removes the user's pick alerts for a tout; it takes no league list, unlike the update.
	 */
	@DELETE("deleteToutPickNotification")
	Call<Void> deleteToutPickNotification(@Query("userId") String userId, @Query("toutId") int toutId);

	/** leagueIDList: league ids joined by commas, e.g. "1,4". */
	@POST("updateToutPickNotification")
	Call<Void> updateToutPickNotification(@Query("userId") String userId, @Query("toutId") int toutId, @Query("leagueIDList") String leagueIDList);
}
