/*
 * Hosts a two-tab sub-bar that swaps the team-stats and player-stats pages in one child container.
 * Each tab carries its SubTabItem id as its tag. Selecting a tab calls showPage, which replaces
 * the container's fragment only when the page type changes. On first creation the team page is
 * shown; after recreation, the restored child fragment decides which tab is selected.
 */
package dalvilin.sports.modules.team.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import dalvilin.sports.R
import dalvilin.sports.databinding.FragmentTeamStatsPageBinding
import dalvilin.sports.modules.team.SubTabItem
import dalvilin.sports.modules.team.stats.playersstats.TeamPlayersStatsFragment
import dalvilin.sports.modules.team.stats.teamstats.TeamStatsFragment

/**
 * Stats tab of the team screen: hosts the team-stats and player-stats pages as child fragments,
 * which share this fragment's stats ViewModel.
 */
class TeamStatsPageFragment : Fragment() {

    private var _binding: FragmentTeamStatsPageBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    private val subTabs = listOf(
        SubTabItem(0, R.string.team_stats_tab_team),
        SubTabItem(1, R.string.team_stats_tab_players),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTeamStatsPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subTabs.forEach { binding.subTabLayout.addTab(binding.subTabLayout.newTab().setText(it.text).setTag(it.id)) }
        binding.subTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.tag as Int)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (savedInstanceState == null) {
            showPage(subTabs.first().id)
        } else {
            // the child fragment manager restored the page; select its tab without replacing it
            val current = if (childFragmentManager.findFragmentById(R.id.subPageContainer) is TeamPlayersStatsFragment) 1 else 0
            // Selecting tab 1 here fires onTabSelected, but showPage finds a restored page of the
            // same class and returns without a transaction. Tab 0 is already selected, so
            // selecting it only counts as a reselect, which does nothing.
            binding.subTabLayout.getTabAt(current)?.select()
        }
    }

    private fun showPage(id: Int) {
        val page: Fragment = if (id == 1) TeamPlayersStatsFragment() else TeamStatsFragment()
        // Comparing classes stops a reselect or a restore of the same page from recreating it and
        // losing its state.
        if (childFragmentManager.findFragmentById(R.id.subPageContainer)?.javaClass == page.javaClass) return
        childFragmentManager.beginTransaction().replace(R.id.subPageContainer, page).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment itself lives
        // on.
        _binding = null
    }
}
