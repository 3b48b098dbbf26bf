/*
 * Shows a user's picture, name, team nickname, points and pick percentage in the header, and lists
 * the user's weekly totals. Tapping a week asks FWDashboardActivity for that week's picks of this
 * user. The user travels as JSON in the arguments and is parsed lazily on first use.
 */
package dalvilin.fanwars.modules.dashboard

import android.view.View
import androidx.core.os.bundleOf
import dalvilin.fanwars.R
import dalvilin.fanwars.adapters.FWWeeklyTotalsAdapter
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.utils.UIUtils
import java.util.Locale

/**
 * A user's totals week by week; a tap on a week opens that week's picks.
 */
class FWUserInfoFragment : FWListFragment() {

    companion object {
        fun newInstance(user: FWUser): FWUserInfoFragment {
            return FWUserInfoFragment().apply {
                arguments = bundleOf(EXTRA_USER to JSONObjectCreator.createJson(user))
            }
        }
    }

    private val user: FWUser by lazy {
        JSONObjectCreator.createObject(requireArguments().getString(EXTRA_USER), FWUser::class.java)!!
    }

    private val adapter = FWWeeklyTotalsAdapter()

    override fun title(): String? = user.userName

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        binding.recyclerView.adapter = adapter
        adapter.setItemClickListener { week ->
            (activity as? FWDashboardActivity)?.showWeekPicks(user, week.displayWeek)
        }

        binding.headerLayout.visibility = View.VISIBLE
        UIUtils.displayImage(binding.ivHeaderImage, user.imageUrl, R.drawable.blank_avatar_none)
        binding.tvHeaderTitle.text = user.userName
        // Positive points get a plus sign and missing ones a dash, so 12 gives +12, 0 gives 0 and
        // -4 gives -4.
        val points = user.TotalPoints?.let { if (it > 0) "+$it" else it.toString() } ?: "-"
        // GamePicksPct is read as a fraction, so 0.625 shows as 62.5 with the default locale's
        // decimal mark.
        val percent = user.GamePicksPct?.let { String.format(Locale.getDefault(), "%.1f", it * 100) } ?: "-"
        binding.tvHeaderSubtitle.text = getString(R.string.fw_user_summary, user.team?.Nickname ?: "", points, percent)

        super.onViewCreated(view, savedInstanceState)
    }

    override suspend fun load() {
        // Throwing here makes FWListFragment show the error panel for a user without an account
        // id.
        val authUserId = user.AuthUserID ?: throw IllegalStateException("user without account id")
        val weeks = webService.getUserWeeklyTotals(authUserId, LEAGUE_ID)
        adapter.updateWith(weeks)
        showEmpty(weeks.isEmpty(), R.string.fw_no_weeks)
    }
}
