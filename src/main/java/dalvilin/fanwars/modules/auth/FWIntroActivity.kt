/*
 * Hosts the auth navigation graph. Its toolbar is wired to the nav controller, and it holds the
 * view model that its fragments share through activityViewModels. A destination listener hides the
 * app bar on the intro screen and, on the login screen, titles the bar sign up or sign in from the
 * same isNewUser result the fragments use.
 */
package dalvilin.fanwars.modules.auth

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.ActivityFwIntroBinding
import dalvilin.sportslib.utils.ViewInsetUtils

class FWIntroActivity: AppCompatActivity() {

    private lateinit var binding: ActivityFwIntroBinding
    private val viewModel: ViewModel by viewModels()
    lateinit var firebaseAuth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so content draws behind the system bars. The app bar then
        // gets status-bar padding below.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityFwIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        // Public lateinit, so reading it before onCreate reaches this line throws.
        firebaseAuth = Firebase.auth

        setSupportActionBar(binding.toolbar)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val navController = navHostFragment.navController
        // With no top-level destinations, the Up arrow is shown on every destination. When the nav
        // controller cannot go up, the fallback passes the press to onSupportNavigateUp.
        val appBarConfiguration = AppBarConfiguration.Builder( setOf() )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { onSupportNavigateUp() }.build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        // Runs on every destination change, so the app bar visibility and title follow navigation
        // in both directions.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            if(destination.id == R.id.introFragment) {
                binding.appbar.visibility = View.GONE
            }else{
                binding.appbar.visibility = View.VISIBLE
            }

            if(destination.id == R.id.loginFragment){
                if(viewModel.isNewUser()){
                    supportActionBar?.setTitle(R.string.sign_up)
                }else{
                    supportActionBar?.setTitle(R.string.sign_in)
                }
            }
        }
    }
}
