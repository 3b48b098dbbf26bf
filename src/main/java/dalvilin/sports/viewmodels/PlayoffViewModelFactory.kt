/*
 * Builds PlayoffViewModel with a league id and a playoff season, values a no-argument construction
 * cannot supply; asking for any other class throws IllegalArgumentException.
 */
package dalvilin.sports.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PlayoffViewModelFactory(
    private val application: Application,
    private val leagueId: Int,
    private val playoffSeason: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(PlayoffViewModel::class.java)) {
            return PlayoffViewModel(application, leagueId, playoffSeason) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
