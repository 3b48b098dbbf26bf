/*
 * Retrofit calls that fetch the video list of one game or one team, each as an unsent Call.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.model.VideoItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideosService {

	@GET("getVideosForGame")
	Call<List<VideoItem>> getVideosForGame(@Query("gameId") int gameId);

	@GET("getVideosForTeam")
	Call<List<VideoItem>> getVideosForTeam(@Query("teamId") int teamId);
}
