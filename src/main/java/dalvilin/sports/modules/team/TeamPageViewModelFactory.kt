/*
 * Builds the team page view model by calling, through reflection, its constructor that takes
 * Application, Int, Int and String, passing the application, league id, team id and team name this
 * factory holds.
 */
package dalvilin.sports.modules.team

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TeamPageViewModelFactory(
    private val application: Application,
    private val leagueId: Int,
    private val teamId: Int,
    private val teamName: String) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Int::class.java is the primitive int type, so the constructor needs two non-null Int
        // parameters in this order, or getConstructor throws NoSuchMethodException.
        return modelClass.getConstructor(Application::class.java, Int::class.java, Int::class.java, String::class.java)
            .newInstance(application, leagueId, teamId, teamName)
    }
}
