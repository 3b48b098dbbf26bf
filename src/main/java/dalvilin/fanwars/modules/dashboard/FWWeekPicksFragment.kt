/*
 * Lists one user's game picks for one week; the week number goes into the arguments next to the
 * user's JSON. Unlike the other pages, each load builds a new FWPicksListAdapter instead of
 * updating one adapter.
 */
package dalvilin.fanwars.modules.dashboard

import androidx.core.os.bundleOf
import dalvilin.fanwars.R
import dalvilin.fanwars.adapters.FWPicksListAdapter
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.utilities.JSONObjectCreator

/**
 * A user's picks of one week with the games' scores and whether each pick was right.
 */
class FWWeekPicksFragment : FWListFragment() {

    companion object {
        fun newInstance(user: FWUser, week: Int): FWWeekPicksFragment {
            return FWWeekPicksFragment().apply {
                arguments = bundleOf(
                    EXTRA_USER to JSONObjectCreator.createJson(user),
                    EXTRA_WEEK to week
                )
            }
        }
    }

    private val user: FWUser by lazy {
        JSONObjectCreator.createObject(requireArguments().getString(EXTRA_USER), FWUser::class.java)!!
    }
    /**
     * getInt gives 0 when the argument is absent.
     */
    private val week: Int by lazy { requireArguments().getInt(EXTRA_WEEK) }

    override fun title(): String? = getString(R.string.fw_week_title, week)

    override suspend fun load() {
        val authUserId = user.AuthUserID ?: throw IllegalStateException("user without account id")
        val picks = webService.getUserGamePicks(authUserId, LEAGUE_ID, week)
        // Attached inside load, so the list has no adapter until the first load succeeds.
        binding.recyclerView.adapter = FWPicksListAdapter(picks)
        showEmpty(picks.isEmpty(), R.string.fw_no_picks)
    }
}
