/*
 * Hosts the team selection flow by reading the user's current team from the launching intent into
 * a ViewModel shared with its fragments. It wires the toolbar to the navigation graph in
 * navHostFragment. Up navigation that the nav controller cannot handle closes the activity.
 */
package dalvilin.fanwars.modules.selectteam

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.ActivityFwSelectTeamBinding
import dalvilin.sportslib.utils.ViewInsetUtils

class FWSelectTeamActivity : AppCompatActivity() {
    private val viewModel : ViewModel by viewModels()
    private lateinit var binding: ActivityFwSelectTeamBinding

    companion object {
        /**
         * Key for the incoming current team and for the saved team returned in the result.
         */
        const val kExtraUserTeam = "kExtraUserTeam"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge drawing is enabled before super.onCreate; the top padding applied below
        // keeps content clear of the status bar.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityFwSelectTeamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.root)
        setSupportActionBar(binding.toolbar)
        // Null if the extra is absent, in which case the confirm fragment leaves the first team
        // blank.
        viewModel.userTeam = intent.getParcelableExtra(kExtraUserTeam)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val navController = navHostFragment.navController

        // With no top-level destinations every screen shows Up; when there is nothing left to pop,
        // the fallback finishes the activity.
        val appBarConfiguration = AppBarConfiguration.Builder(setOf()).setOpenableLayout(null).setFallbackOnNavigateUpListener {
            finish()
            true
        }.build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
    }

    /**
     * Up through the action bar path closes the activity outright instead of popping the back
     * stack.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
