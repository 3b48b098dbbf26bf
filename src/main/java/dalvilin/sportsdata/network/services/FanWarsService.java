/*
 * Retrofit interface in which each method is a GET relative to the Retrofit base URL. Its
 * arguments go out as query parameters, and the response body is converted into the declared type.
 * No request is sent until the returned Call is executed or enqueued.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.FWGamePickWeeklyTotals;
import dalvilin.sportsdata.data.FWTeam;
import dalvilin.sportsdata.data.FWUser;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FanWarsService {

	@GET("getTeamForUser")
	Call<FWTeam> getTeamForUser(@Query("authUserId") String authUserId, @Query("leagueId") int leagueId);

	@GET("getAuthUser")
	Call<FWUser> getAuthUser(@Query("authUserId") String authUserId, @Query("leagueId") int leagueId);

	@GET("getUserGamePickTotals")
	Call<FWGamePickWeeklyTotals> getUserGamePickTotals(@Query("authUserId") String authUserId, @Query("leagueId") int leagueId);

	/**
	 * Leader lists take only leagueId and no user argument. For the weekly variants, read the
	 * Week-Offset header from the Retrofit Response, because the converted body holds only the
	 * list.
	 */
	@GET("getTeamsSeasonLeaders")
	Call<List<FWTeam>> getTeamsSeasonLeaders(@Query("leagueId") int leagueId);

	/** Header "Week-Offset" is "-1" when the list is last week's. */
	@GET("getTeamsWeeklyLeaders")
	Call<List<FWTeam>> getTeamsWeeklyLeaders(@Query("leagueId") int leagueId);

	@GET("getUsersSeasonLeaders")
	Call<List<FWUser>> getUsersSeasonLeaders(@Query("leagueId") int leagueId);

	/** Header "Week-Offset" is "-1" when the list is last week's. */
	@GET("getUsersWeeklyLeaders")
	Call<List<FWUser>> getUsersWeeklyLeaders(@Query("leagueId") int leagueId);
}
