package dalvilin.sportslib.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.EventCount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.sportsDataStore: DataStore<Preferences> by preferencesDataStore(name = "sports_data")

/**
 * Per-league values kept in a Preferences DataStore: the chosen conference and the cached event
 * counts per day.
 */
object SportsDataStore {

    private val gson = Gson()

    private fun activeConferenceKey(leagueId: Int) = intPreferencesKey("active_conference_$leagueId")

    private fun eventCountsKey(leagueId: Int) = stringPreferencesKey("event_counts_$leagueId")

    /**
     * The stored conference of the league, looked up in conferences; the first conference when
     * none is stored or the stored one is not in the list, null when the list is empty.
     */
    fun getActiveConferenceForLeague(
        context: Context,
        leagueId: Int,
        conferences: List<Conference>,
    ): Flow<Conference?> =
        context.sportsDataStore.data.map { preferences ->
            val conferenceId = preferences[activeConferenceKey(leagueId)]
            conferences.firstOrNull { it.ConferenceID == conferenceId } ?: conferences.firstOrNull()
        }

    suspend fun setActiveConferenceForLeague(context: Context, leagueId: Int, conferenceId: Int) {
        context.sportsDataStore.edit { preferences ->
            preferences[activeConferenceKey(leagueId)] = conferenceId
        }
    }

    /**
     * Empty when no counts are stored for the league.
     */
    fun getEventCounts(context: Context, leagueId: Int): Flow<List<EventCount>> =
        context.sportsDataStore.data.map { preferences ->
            val json = preferences[eventCountsKey(leagueId)]
            if (json == null) {
                emptyList()
            } else {
                try {
                    gson.fromJson<List<EventCount>>(json, object : TypeToken<List<EventCount>>() {}.type)
                        ?: emptyList()
                } catch (e: JsonParseException) {
                    emptyList()
                }
            }
        }

    suspend fun setEventCounts(context: Context, leagueId: Int, eventCounts: List<EventCount>) {
        context.sportsDataStore.edit { preferences ->
            preferences[eventCountsKey(leagueId)] = gson.toJson(eventCounts)
        }
    }
}
