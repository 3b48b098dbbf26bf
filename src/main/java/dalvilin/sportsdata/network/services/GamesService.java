/*
 * Retrofit interface that fetches one event or game by id, sent as a query parameter, with the
 * body converted into a single model object.
 */
package dalvilin.sportsdata.network.services;

import dalvilin.sportsdata.model.AutoRacingEvent;
import dalvilin.sportsdata.model.FootballGameTeamStats;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GamesService {

	@GET("getAutoRacingEvent")
	Call<AutoRacingEvent> getAutoRacingEvent(@Query("eventId") int eventId);

	@GET("getGameFootballTeamStats")
	Call<FootballGameTeamStats> getGameFootballTeamStats(@Query("gameId") int gameId);
}
