/*
 * Retrofit endpoint declarations for adding, removing and updating push-alert subscriptions. Each
 * method only builds a Call<Void>; nothing is sent until the caller executes or enqueues it, and
 * the response body is ignored. Every argument travels in the query string, none in a request
 * body. Team, league and game alerts identify the device by appId and deviceId, while tennis
 * match, tennis player and custom team alerts identify it by userId. Adds and updates use POST,
 * removals use DELETE.
 */
package dalvilin.sportsdata.network.services;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Alert subscriptions. Paths and query names match the same calls on WebService; list arguments
 * are ids joined by commas, and null queries are left out.
 */
public interface PushNotificationsService {

	/**
	 * The int ids are always sent, so a 0 goes out as teamId=0; only the String lists can be left
	 * out, by passing null.
	 */
	@POST("addTeamNotification")
	Call<Void> addTeamNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("teamId") int teamId,
			@Query("notificationTypeId") int notificationTypeId, @Query("newsSources") String newsSources,
			@Query("lineSubTypes") String lineSubTypes, @Query("lineTypes") String lineTypes, @Query("reminderTimes") String reminderTimes);

	/**
	 * Carries newsSources like the add call, but no line type, subtype or reminder lists.
	 */
	@DELETE("deleteTeamNotification")
	Call<Void> deleteTeamNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("teamId") int teamId,
			@Query("notificationTypeId") int notificationTypeId, @Query("newsSources") String newsSources);

	/**
	 * Here notificationTypeId comes before teamId, the reverse of addTeamNotification; both are
	 * int, so the compiler will not catch arguments passed in the other call's order.
	 */
	@POST("updateTeamNotificationSettings")
	Call<Void> updateTeamNotificationSettings(@Query("appId") String appId, @Query("deviceId") String deviceId,
			@Query("notificationTypeId") int notificationTypeId, @Query("teamId") int teamId, @Query("newsSources") String newsSources,
			@Query("lineTypes") String lineTypes, @Query("lineSubTypes") String lineSubTypes, @Query("reminderTimes") String reminderTimes);

	@POST("addLeagueNotification")
	Call<Void> addLeagueNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("leagueId") int leagueId,
			@Query("notificationTypeId") int notificationTypeId);

	@DELETE("deleteLeagueNotification")
	Call<Void> deleteLeagueNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("leagueId") int leagueId,
			@Query("notificationTypeId") int notificationTypeId);

	/**
	 * oddsFormat is a primitive and always sent; LocalStorage.getOddsFormat gives 1 for US odds
	 * when nothing is stored.
	 */
	@POST("addGameNotification")
	Call<Void> addGameNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("gameId") int gameId,
			@Query("notificationTypeId") int notificationTypeId, @Query("lineSubTypes") String lineSubTypes, @Query("lineTypes") String lineTypes,
			@Query("reminderTimes") String reminderTimes, @Query("sportsBooks") String sportsBooks, @Query("oddsFormat") int oddsFormat);

	@DELETE("deleteGameNotification")
	Call<Void> deleteGameNotification(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("gameId") int gameId,
			@Query("notificationTypeId") int notificationTypeId);

	/**
	 * As in the team update, notificationTypeId comes before gameId, and no sportsBooks or
	 * oddsFormat are sent.
	 */
	@POST("updateGameNotificationSettings")
	Call<Void> updateGameNotificationSettings(@Query("appId") String appId, @Query("deviceId") String deviceId,
			@Query("notificationTypeId") int notificationTypeId, @Query("gameId") int gameId, @Query("lineTypes") String lineTypes,
			@Query("lineSubTypes") String lineSubTypes, @Query("reminderTimes") String reminderTimes);

	@POST("addTennisMatchNotification")
	Call<Void> addTennisMatchNotification(@Query("userId") String userId, @Query("matchId") int matchId,
			@Query("notificationTypeId") int notificationTypeId, @Query("oddsFormat") int oddsFormat);

	@DELETE("deleteTennisMatchNotification")
	Call<Void> deleteTennisMatchNotification(@Query("userId") String userId, @Query("matchId") int matchId,
			@Query("notificationTypeId") int notificationTypeId);

	@POST("addCustomTeamNotification")
	Call<Void> addCustomTeamNotification(@Query("userId") String userId, @Query("customTeamId") int customTeamId,
			@Query("notificationTypeId") int notificationTypeId);

	@DELETE("deleteCustomTeamNotification")
	Call<Void> deleteCustomTeamNotification(@Query("userId") String userId, @Query("customTeamId") int customTeamId,
			@Query("notificationTypeId") int notificationTypeId);

	/**
	 * oddsFormat is an Integer here, so a null leaves it out of the query, unlike the tennis match
	 * call, where it is always sent.
	 */
	@POST("addTennisPlayerNotification")
	Call<Void> addTennisPlayerNotification(@Query("userId") String userId, @Query("playerId") int playerId,
			@Query("notificationTypeId") int notificationTypeId, @Query("oddsFormat") Integer oddsFormat);

	/**
	 * The delete sends oddsFormat too, and it may likewise be null.
	 */
	@DELETE("deleteTennisPlayerNotification")
	Call<Void> deleteTennisPlayerNotification(@Query("userId") String userId, @Query("playerId") int playerId,
			@Query("notificationTypeId") int notificationTypeId, @Query("oddsFormat") Integer oddsFormat);
}
