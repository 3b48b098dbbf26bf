/*
 * Shows one team's page: a toolbar titled with the team name, a tabbed pager of team content, and
 * menu actions to favorite the team or open its alert settings. onCreate reads the league, team id
 * and name from the launching intent, builds the view model through its factory, then wires the
 * pager and tabs and selects the tab held in defaultTeamTab. Menu icons are derived from view
 * model state each time the menu is prepared. The favorite toggle and the return from the alerts
 * screen both call invalidateOptionsMenu to redraw them, and onStop writes the current tab back to
 * the view model.
 */
package dalvilin.sports.modules.team

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.R
import dalvilin.sports.SportsApplication
import dalvilin.sports.activities.SetNotificationsActivity
import dalvilin.sports.databinding.ActivityTeamBinding
import dalvilin.sportsdata.data.SportsConstants
import dalvilin.sportsdata.data.Team
import dalvilin.sportslib.utils.ViewInsetUtils

@AndroidEntryPoint(AppCompatActivity::class)
class TeamActivity : Hilt_TeamActivity() {
    private lateinit var viewModel: TeamPageViewModel
    private lateinit var binding: ActivityTeamBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        binding = ActivityTeamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // apply status bar insets to the coordinator
        val coordinator = binding.coordinator

        // With edge-to-edge drawing, content would sit under the status bar, so the coordinator
        // gets top padding for that inset.
        ViewInsetUtils.applyStatusBarTopPadding(coordinator)

        // set view model
        val leagueId = intent.getIntExtra("leagueID", -1)
            .takeIf { it > 0}
            ?: SportsApplication.getLeague().LeagueID

        // A leagueID of 0, a negative value or a missing extra (default -1) falls back to the
        // application's current league. A missing teamID becomes 0 and a missing teamName becomes
        // an empty string. ViewModelProvider keeps the same view model across configuration
        // changes, so defaultTeamTab outlives a rotation.
        viewModel = ViewModelProvider(
            this,
            TeamPageViewModelFactory(
                application,
                leagueId = leagueId,
                teamId = intent.getIntExtra("teamID", 0),
                teamName = intent.getStringExtra("teamName") ?: ""
            )
        )[TeamPageViewModel::class.java]

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = viewModel.teamName

        // The adapter gets the same fallback-resolved leagueId passed to the factory, so the tabs
        // and the view model agree on the league.
        val adapter = TeamPagerAdapter(
            activity = this,
            leagueId = leagueId,
            teamId = viewModel.teamId
        )

        binding.viewPager.adapter = adapter
        // Keeps one page on each side of the visible one alive while swiping.
        binding.viewPager.offscreenPageLimit = 1

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getTitleFor(position)
        }.attach()

        val tabToShow = viewModel.defaultTeamTab
        // The bounds check keeps a stored index outside the adapter's page range from being
        // applied. Passing false jumps to the tab without a scroll animation.
        if (tabToShow >= 0 && tabToShow < adapter.itemCount) {
            binding.viewPager.setCurrentItem(tabToShow, false)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow acts exactly like the back button.
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_team, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each icon is picked from view model state and tinted with the primary color. If a drawable
     * can't be loaded, the item keeps its current icon.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItemFavorite = menu?.findItem(R.id.actionFavorite)
        if (viewModel.isFavorite()) {
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_star_white_36dp)
            if (icon != null) {
                DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.primary))
                menuItemFavorite?.icon = icon
            }
        } else {
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_star_border_white_36dp)
            if (icon != null) {
                DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.primary))
                menuItemFavorite?.icon = icon
            }
        }

        val itemAlerts = menu?.findItem(R.id.actionSetAlerts)
        if (viewModel.hasAlerts()) {
            val icon = ContextCompat.getDrawable(this, R.drawable.baseline_notifications_white_36)
            if (icon != null) {
                DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.primary))
                itemAlerts?.icon = icon
            }
        } else {
            val icon = ContextCompat.getDrawable(this, R.drawable.baseline_notifications_none_white_36)
            if (icon != null) {
                DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.primary))
                itemAlerts?.icon = icon
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionFavorite) {
            // The call returns observable data bound to this activity's lifecycle. Only a true
            // result redraws the menu, so the star flips only after the toggle succeeds.
            viewModel.toggleFavorite().observe(this) { result ->
                if (result == true) {
                    invalidateOptionsMenu()
                }
            }
            return true
        }
        if (item.itemId == R.id.actionSetAlerts) {
            // Only the team's id and name are filled in before the team is handed to the
            // notifications screen as an extra.
            val team = Team()
            team.TeamID = viewModel.teamId
            team.TeamName = viewModel.teamName

            val intent = Intent(this, SetNotificationsActivity::class.java)
            intent.putExtra("notificationCategory", SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_TEAM)
            intent.putExtra("EXTRA_TEAM", team)
            intent.putExtra(
                "leagueID",
                viewModel.leagueId
            )
            // The request code lets onActivityResult recognize the return from this screen.
            startActivityForResult(intent, requestCodeSetAlerts)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()

        // Saving the tab in onStop lets the next onCreate on the same view model reopen the tab
        // that was last shown.
        viewModel.defaultTeamTab = binding.viewPager.currentItem
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeSetAlerts) {
            // Any return from the alerts screen refreshes the menu whatever its result code, so
            // the bell icon is re-read from hasAlerts().
            invalidateOptionsMenu()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val requestCodeSetAlerts = 1
    }
}
