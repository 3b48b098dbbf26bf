/*
 * Shows a golf tournament leaderboard inside a fragment. newInstance stores the tournament as a
 * JSON string in the fragment arguments, and onCreateView reads that string back, turns it into a
 * GolfTournament and passes it to GolfLeaderboardPage along with the league from
 * SportsApplication. The arguments bundle is the only state the two share, so a fragment made
 * without newInstance reaches the page with a null tournament.
 */
package dalvilin.sports.modules.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.SportsApplication
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.utilities.JSONObjectCreator

@AndroidEntryPoint(Fragment::class)
class GolfLeaderboardFragment: Hilt_GolfLeaderboardFragment() {
    companion object {

        /**
         * Bundle key that newInstance writes and onCreateView reads, so both must use this same
         * constant.
         */
        private const val kExtraTournament = "kExtraTournament"

        @JvmStatic
        fun newInstance(tournamentJSON: String): GolfLeaderboardFragment {
            val fragment = GolfLeaderboardFragment()

            val args = Bundle()
            args.putString(kExtraTournament, tournamentJSON)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so the UI
            // is released with the view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme(useDarkTheme = false) {

                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                    ) {

                        // These steps run inside the composable content, so each recomposition of
                        // the Box reads the league again and parses the JSON again.
                        val league = SportsApplication.getLeague()
                        val json = arguments?.getString(kExtraTournament)

                        // A missing argument leaves tournament null, and GolfLeaderboardPage
                        // receives that null.
                        val tournament = json?.let {
                            JSONObjectCreator.createObject(it, GolfTournament::class.java)
                        }

                        GolfLeaderboardPage(league, tournament)
                    }
                }
            }
        }
        return view
    }
}
