/*
 * Retrofit interface for roster lookups and for managing a user's custom teams. GET methods read
 * teams and players, while POST and DELETE methods change custom teams. Every argument, including
 * those of the changing calls, is sent as a query parameter rather than a request body.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.model.AutoRacingEventPlayer;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlayersService {

	@GET("getCustomTeamPlayerIDList")
	Call<List<Integer>> getCustomTeamPlayerIDList(@Query("teamId") int teamId);

	@GET("getCustomTeamPlayers")
	Call<List<Player>> getCustomTeamPlayers(@Query("teamId") int teamId);

	/** playerIDList: player ids joined by commas. */
	@DELETE("deleteCustomTeamPlayers")
	Call<Void> deleteCustomTeamPlayers(@Query("userUID") String userUID, @Query("teamId") int teamId, @Query("playerIDList") String playerIDList);

	/**
	 * A Void call returns no body, so success has to be judged from the Response status code.
	 */
	@POST("addCustomTeamPlayer")
	Call<Void> addCustomTeamPlayer(@Query("userUID") String userUID, @Query("teamId") int teamId, @Query("playerId") int playerId);

	/** With returnTeamId true the body is the new team's id. */
	@POST("addCustomTeam")
	Call<Integer> addCustomTeam(@Query("userUID") String userUID, @Query("leagueId") int leagueId, @Query("name") String name, @Query("returnTeamId") boolean returnTeamId);

	/**
	 * Deleting a team takes the userUID as well as the team id, as every custom-team change in
	 * this interface does.
	 */
	@DELETE("deleteCustomTeam")
	Call<Void> deleteCustomTeam(@Query("userUID") String userUID, @Query("teamId") int teamId);

	@POST("updateCustomTeamName")
	Call<Void> updateCustomTeamName(@Query("userUID") String userUID, @Query("teamId") int teamId, @Query("teamName") String teamName);

	@GET("getConferenceTeams")
	Call<List<Team>> getConferenceTeams(@Query("leagueId") int leagueId, @Query("conferenceId") int conferenceId);

	@GET("getTeamPlayers")
	Call<List<Player>> getTeamPlayers(@Query("teamId") int teamId);

	/**
	 * Retrofit URL-encodes the name as a query value, so callers pass spaces and other special
	 * characters unescaped.
	 */
	@GET("getPlayersByName")
	Call<List<Player>> getPlayersByName(@Query("leagueId") int leagueId, @Query("name") String name);

	@GET("getAutoRacingEventPlayers")
	Call<List<AutoRacingEventPlayer>> getAutoRacingEventPlayers(@Query("eventId") int eventId);
}
