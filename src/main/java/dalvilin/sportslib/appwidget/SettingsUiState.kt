/*
 * Immutable state for choosing a league and its conferences. Every field defaults to null, false
 * or empty, so SettingsUiState() is the blank starting state.
 */
package dalvilin.sportslib.appwidget

import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League

data class SettingsUiState(
    val league: League? = null,
    val showLeagueSelector: Boolean = false,
    val leagues: List<League> = emptyList(),
    val hasConferences: Boolean = false,
    val conferences: List<Conference> = emptyList(),
)
