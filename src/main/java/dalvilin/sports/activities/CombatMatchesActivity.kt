/*
 * Shows the fight card of one combat event in a list that can be refreshed by swiping. onCreate
 * reads the league and event ids from the intent, sets up the list and swipe listener, and starts
 * loadMatches. Each load asks the repository for the league's combat events, takes the one whose
 * id matches, titles the bar with its name and hands its matches to the adapter. onResume has the
 * adapter refresh its alert markers for the event each time the screen returns to the foreground.
 * A failed load shows a snackbar whose action runs the same load again.
 */
package dalvilin.sports.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.adapter.CombatMatchesAdapter
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.utils.ViewInsetUtils

/**
 * The fight card of one combat event (opened from an event alert), with the alert markers of the
 * matches the user follows. Extras: "leagueID" and "eventID".
 */
class CombatMatchesActivity : AppCompatActivity() {

    private lateinit var adapter: CombatMatchesAdapter
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var progressLayout: View
    private var leagueId = 0
    private var eventId = 0
    /**
     * Lazy, so the Retrofit service is built from this activity only when the first load runs.
     */
    private val eventRepository by lazy {
        EventRepository(RestClient.getRetrofit(this).create(WebService::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_combat_matches)
        // Edge-to-edge lets content draw under the status bar, so the root is padded by the bar's
        // height to keep the toolbar clear of it.
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout))

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both ids fall back to 0 when the extra is absent.
        leagueId = intent.getIntExtra("leagueID", 0)
        eventId = intent.getIntExtra("eventID", 0)

        // Created in onCreate because onResume, which always follows, calls updateAlerts on this
        // lateinit field.
        adapter = CombatMatchesAdapter(this, eventId)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        progressLayout = findViewById(R.id.progressLayout)
        swipeLayout = findViewById(R.id.swipe_container)
        swipeLayout.setOnRefreshListener { loadMatches() }

        loadMatches()
    }

    override fun onResume() {
        super.onResume()
        adapter.updateAlerts(eventId)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /** The event is looked up among the upcoming events first, then among the completed ones. */
    private fun loadMatches() {
        lifecycleScope.launch {
            try {
                // Upcoming events are searched first (completed = false). The completed list is
                // fetched only when the first gives no body or no matching id. For example, a
                // finished event misses the first list and is found in the second. If neither list
                // matches, the title and list stay as they were and no error is shown.
                val event = findEvent(false) ?: findEvent(true)
                if (event != null) {
                    supportActionBar?.title = event.Name
                    adapter.updateWith(event.Matches ?: emptyList())
                }
            } catch (e: Exception) {
                Snackbar.make(findViewById(android.R.id.content), R.string.error_occurred, Snackbar.LENGTH_LONG)
                    .setAction(R.string.reload) { loadMatches() }
                    .show()
            }
            // Runs after both success and a caught failure, so the loading overlay and the swipe
            // spinner stop either way.
            progressLayout.visibility = View.GONE
            swipeLayout.isRefreshing = false
        }
    }

    /**
     * Retrofit's body() is null for a non-successful HTTP response, which yields null here and so
     * leads the caller to the next lookup.
     */
    private suspend fun findEvent(completed: Boolean): CombatEvent? =
        eventRepository.getCombatEventsMatchesOdds(leagueId, completed, null, null).body()
            ?.firstOrNull { it.EventID == eventId }
}
