package dalvilin.sports.modules.notifications.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.modules.common.MediumTopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.JSONObjectCreator

@AndroidEntryPoint
class NotificationsListActivity : Hilt_NotificationsListActivity() {
    private val viewModel: NotificationsListActivityViewModel by viewModels()

    companion object {
        private const val EXTRA_LEAGUE = "EXTRA_LEAGUE"

        fun launch(context: Context, league: League) {
            val intent = Intent(context, NotificationsListActivity::class.java)
            // The League travels as a JSON string and is rebuilt with the same JSONObjectCreator
            // in onCreate.
            intent.putExtra(EXTRA_LEAGUE, JSONObjectCreator.createJson(league))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content then draws behind the system bars; the Scaffold's innerPadding applied to the
        // Column keeps the list clear of them.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        val theLeague = JSONObjectCreator.createObject(intent.getStringExtra(EXTRA_LEAGUE), League::class.java)

        setContent {
            // The remembered state keeps the bar's collapse offset across recompositions.
            val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

            AppTheme(false) {
                // Connecting the scroll behavior here lets list scrolling collapse and expand the
                // top bar.
                Scaffold(
                    topBar = {
                        MediumTopAppBar(
                            "Set Notifications",
                            scrollBehavior,
                            leftContent = {
                                finish()
                            }
                        )
                    },
                    content = { innerPadding ->
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = MaterialTheme.colorScheme.secondaryContainer)
                                .padding(innerPadding)
                        ) {
                            // Throws if EXTRA_LEAGUE is absent or fails to parse, so this activity
                            // must be started through launch().
                            NotificationsListView(theLeague!!, viewModel)
                        }
                    },
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection)
                )
            }
        }
    }
}
