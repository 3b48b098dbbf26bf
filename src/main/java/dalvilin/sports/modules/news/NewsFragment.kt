/*
 * Shows news for an optional league and team inside a fragment. newInstance packs both ids into
 * the arguments, and onCreateView reads them back and hosts NewsPage in a Compose view. Absent ids
 * are stored as -1, so the arguments are expected to come from newInstance.
 */
package dalvilin.sports.modules.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.theme.AppTheme

@AndroidEntryPoint(Fragment::class)
class NewsFragment: Hilt_NewsFragment() {



    companion object {

        /**
         * A null id is stored as -1, so both keys are always written. NewsPage then sees -1 for an
         * absent league; an absent team is turned back into null in onCreateView.
         */
        fun newInstance(leagueId: Int? = null, teamId: Int? = null): NewsFragment {
            val fragment = NewsFragment()
            val args = Bundle()
            args.putInt("leagueID", leagueId?:-1)
            args.putInt("teamID", teamId?:-1)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // getInt returns 0 for a missing key, so a bundle without leagueID gives league 0, not -1.
        // The !! throws only when there is no arguments bundle at all.
        val leagueId = arguments?.getInt("leagueID")!!
        // -1 stands for no team, which NewsPage takes as null.
        val teamId = arguments?.getInt("teamID")!!.takeIf { it != -1 }

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the fragment itself goes away.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme(useDarkTheme = false) {
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(bottom = 56.dp)
                    ) {
                        // leagueId may still be -1 here, while teamId has already been turned into
                        // null.
                        NewsPage(leagueId, teamId)
                    }
                }
            }
        }
    }
}
