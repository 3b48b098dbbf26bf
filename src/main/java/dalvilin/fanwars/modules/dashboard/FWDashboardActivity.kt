package dalvilin.fanwars.modules.dashboard

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import dalvilin.fanwars.R
import dalvilin.fanwars.activity.base.FragmentProtocol
import dalvilin.fanwars.databinding.ActivityFwDashboardBinding
import dalvilin.fanwars.modules.auth.FWIntroActivity
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportslib.utils.ViewInsetUtils

/**
 * Fan Wars home: the dashboard page and the pages it opens (team fans, team rankings, team
 * details, a user's weeks and a week's picks), each on the back stack.
 */
class FWDashboardActivity : AppCompatActivity(), FragmentProtocol {

    private lateinit var binding: ActivityFwDashboardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        // Without a Fan Wars account the intro (sign up / sign in) comes first; it opens this
        // screen again once the user is signed in.
        if (LocalStorage.from(this).getAuthUserId() == null) {
            startActivity(Intent(this, FWIntroActivity::class.java))
            finish()
            return
        }

        binding = ActivityFwDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)
        ViewInsetUtils.applyNavigationBarBottomPadding(binding.fragmentContainer)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, FWDashboardFragment())
                .commit()
        }
    }

    /** Up goes back one page; on the dashboard it closes Fan Wars. */
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
        return true
    }

    override fun onFragmentStarted(title: String?, isRootFragment: Boolean) {
        if (title != null) {
            supportActionBar?.title = title
        } else if (isRootFragment) {
            supportActionBar?.setTitle(R.string.fan_wars)
        }
    }

    /** The fans of the user's team, with the user's own row first. */
    fun showTeamFans(team: FWTeam?, user: FWUser?) {
        if (team != null) {
            showPage(FWTeamFansFragment.newInstance(team, user))
        }
    }

    fun showTeamRankings() {
        showPage(FWTeamRankingsFragment())
    }

    /** A team's totals and its fans. */
    fun showTeamDetails(team: FWTeam?) {
        if (team != null) {
            showPage(FWTeamFansFragment.newInstance(team, null))
        }
    }

    /** A user's totals week by week. */
    fun showUserInfoPage(user: FWUser?) {
        if (user != null) {
            showPage(FWUserInfoFragment.newInstance(user))
        }
    }

    /** A user's picks of one week with their results. */
    fun showWeekPicks(user: FWUser, week: Int) {
        showPage(FWWeekPicksFragment.newInstance(user, week))
    }

    private fun showPage(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}
