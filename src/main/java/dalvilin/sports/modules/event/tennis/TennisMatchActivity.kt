/*
 * Shows one tennis match as a Compose scoreboard inside a view-binding layout, with a tab bar that
 * swaps the scoreboard for a head-to-head fragment container. The view model's LiveData drives the
 * screen. Each Success stores the match in Compose state, which recomposes TennisMatchView. It
 * also sets the toolbar title, adds the head-to-head fragment once, and schedules the next reload
 * on a main-thread Handler. An Error shows a toast and closes the screen. TennisMatchView builds a
 * header row of set numbers and two PlayerRow lines. Both use the same column widths, so each
 * score sits under its header.
 */
package dalvilin.sports.modules.event.tennis

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.material.tabs.TabLayout
import dalvilin.sports.R
import dalvilin.sports.databinding.ActivityTennisMatchBinding
import dalvilin.sports.modules.event.pregame.attrColor
import dalvilin.sports.modules.player.tennis.matches.PlayerMatchesFragment
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.utils.ViewInsetUtils
import java.text.DateFormat

/**
 * A tennis match: players, sets and the current game, reloaded while the match is live, and the
 * two players' earlier meetings (head to head) unless the screen was opened from that list.
 * Extras: "EXTRA_TENNIS_MATCH_ID" (Int), "EXTRA_EVENT" (the match as JSON, optional),
 * "kExtraDisplaysHeadToHeadTab" (Boolean, default true).
 */
class TennisMatchActivity : AppCompatActivity() {
    /**
     * Survives configuration changes, and setMatch returns early when the same match ID already
     * has a value, so a rotation does not reload.
     */
    private val viewModel: TennisMatchViewModel by viewModels()
    private lateinit var binding: ActivityTennisMatchBinding
    /**
     * Holds at most one pending reload, because scheduleRefresh and onDestroy clear every callback
     * with removeCallbacksAndMessages(null) before anything new is posted.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Compose snapshot state read inside setContent: null shows the spinner, and every assignment
     * recomposes the scoreboard.
     */
    private var matchState by mutableStateOf<TennisMatch?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTennisMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.rootLayout)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Ties disposal of the composition to the activity's view tree lifecycle rather than to
        // the view's window attachment.
        binding.matchView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.matchView.setContent {
            AppTheme {
                val match = matchState
                // Stays null until the first Success with data, so the centered 24dp spinner
                // covers the initial load.
                if (match == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                } else {
                    TennisMatchView(match)
                }
            }
        }

        // Read once; false hides the tab bar and also keeps the observer from adding the
        // head-to-head fragment.
        val showHeadToHead = intent.getBooleanExtra("kExtraDisplaysHeadToHeadTab", true)
        binding.tabLayout.visibility = if (showHeadToHead) View.VISIBLE else View.GONE
        // Tab order matters: the listener treats position 1 as head to head, so the match tab must
        // be added first.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tennis_match_tab_match))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tennis_match_tab_head_to_head))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 1 hides the scoreboard and shows the fragment container; any other
                // position does the reverse.
                val headToHead = tab.position == 1
                binding.matchView.visibility = if (headToHead) View.GONE else View.VISIBLE
                binding.headToHeadContainer.visibility = if (headToHead) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Becomes -1 when the extra is missing; setMatch shows the JSON copy at once only if its
        // MatchID equals this ID.
        val matchId = intent.getIntExtra("EXTRA_TENNIS_MATCH_ID", -1)
        viewModel.setMatch(matchId, intent.getStringExtra("EXTRA_EVENT"))
        // Loading and any other state fall into the empty branch and leave the current screen as
        // it is.
        viewModel.match.observe(this) { resource ->
            when (resource) {
                is Resource.Success -> {
                    // A Success without data changes nothing and schedules no reload.
                    val match = resource.data ?: return@observe
                    matchState = match
                    supportActionBar?.title = match.TournamentName
                    // Every reload delivers a new Success, but addHeadToHead returns once the
                    // container holds a fragment, so the list is added only once.
                    if (showHeadToHead) addHeadToHead(match)
                    // Rescheduling on each Success chains the reloads: one load finishing queues
                    // the next.
                    scheduleRefresh(match)
                }
                is Resource.Error -> {
                    // The view model answers a failed reload with the shown match as Success, so
                    // this branch closes the screen only when no match was ever shown.
                    val toast = Toast.makeText(this, "error loading", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    finish()
                }
                else -> {}
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Drops any queued reload so viewModel.loadMatch is not called after the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** The head-to-head list of the two players, added once both are known. */
    private fun addHeadToHead(match: TennisMatch) {
        // Without player 1's ID no list is added; a later Success tries again.
        val player1 = match.Player1AID ?: return
        // After recreation the fragment manager restores the earlier fragment into the container,
        // and this check keeps a second copy from being added.
        if (supportFragmentManager.findFragmentById(R.id.headToHeadContainer) != null) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.headToHeadContainer, PlayerMatchesFragment.newInstance(match.MatchID, player1, match.Player2AID))
            .commit()
    }

    /** A live match is reloaded after the user's update interval; other states are not. */
    private fun scheduleRefresh(match: TennisMatch) {
        // Clearing first also cancels a queued reload once the match is no longer live.
        refreshHandler.removeCallbacksAndMessages(null)
        // Example: status 2 with an interval of 30 posts a reload after 30 * 1000L = 30000 ms;
        // status 3, or an interval of 0, schedules nothing.
        if (match.Status != 2 || viewModel.updateInterval <= 0) return
        // loadMatch's default showLoading posts Loading with the shown match, which the observer
        // ignores, so the scoreboard stays up during the reload.
        refreshHandler.postDelayed({ viewModel.loadMatch() }, viewModel.updateInterval * 1000L)
    }
}

/**
 * Scoreboard: header line, set-number row, divider, then one PlayerRow per player.
 */
@Composable
private fun TennisMatchView(match: TennisMatch) {
    // Statuses 2 to 7 get fixed labels. Any other status shows the start time, as a date only when
    // StartTimeTBD is set and otherwise as date plus short time, in the default locale. A missing
    // startTime gives "".
    val statusText = when (match.Status) {
        2 -> stringResource(R.string.tennis_status_live)
        3 -> stringResource(R.string.tennis_status_final)
        4 -> stringResource(R.string.tennis_status_delayed)
        5 -> stringResource(R.string.tennis_status_postponed)
        6 -> stringResource(R.string.tennis_status_cancelled)
        7 -> stringResource(R.string.tennis_status_suspended)
        else -> match.startTime?.let {
            if (match.StartTimeTBD) DateFormat.getDateInstance(DateFormat.MEDIUM).format(it)
            else DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
        } ?: ""
    }
    // Null Sets gives no set columns in either the header or the player rows.
    val sets = match.Sets.orEmpty()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // An empty status is dropped before joining, so with RoundTitle "Semifinal" and no start
        // time the header reads just "Semifinal".
        Text(
            listOfNotNull(match.RoundTitle, statusText.takeIf { it.isNotEmpty() }).joinToString(" · "),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = attrColor(R.attr.secondaryTextColor),
            fontSize = 14.sp
        )
        // Mirrors PlayerRow's columns: a weighted name area, 32dp per set, 48dp game column only
        // while live, and a 40dp sets-won column.
        Row(modifier = Modifier.fillMaxWidth()) {
            // Empty weighted text takes the name column's space so the numbers line up with the
            // player rows.
            Text("", modifier = Modifier.weight(1f))
            // Set headers are 1-based: three sets give "1", "2", "3".
            sets.indices.forEach { i ->
                Text("${i + 1}", modifier = Modifier.width(32.dp), textAlign = TextAlign.Center,
                    color = attrColor(R.attr.secondaryTextColor), fontSize = 13.sp)
            }
            // Shown under the same condition under which the player rows get a non-null gameScore,
            // so the columns match.
            if (match.Status == 2) {
                Text(stringResource(R.string.tennis_match_game), modifier = Modifier.width(48.dp), textAlign = TextAlign.Center,
                    color = attrColor(R.attr.secondaryTextColor), fontSize = 13.sp)
            }
            Text(stringResource(R.string.tennis_match_sets), modifier = Modifier.width(40.dp), textAlign = TextAlign.Center,
                color = attrColor(R.attr.secondaryTextColor), fontSize = 13.sp)
        }
        HorizontalDivider()
        // The serving dot appears only while live with ServingCode 1, and bold only when final
        // with WinnerCode 1. A live match with no game score passes "" so the 48dp slot stays;
        // other statuses pass null to drop it.
        PlayerRow(
            name = listOfNotNull(match.Player1AFirstName, match.Player1ALastName).joinToString(" "),
            serving = match.Status == 2 && match.ServingCode == 1,
            winner = match.Status == 3 && match.WinnerCode == 1,
            games = sets.map { it.Player1Score to it.Player1SubScore },
            gameScore = if (match.Status == 2) match.Player1GameScore ?: "" else null,
            setsWon = match.Player1SetsWon
        )
        // Same rules as player 1, matched on code 2.
        PlayerRow(
            name = listOfNotNull(match.Player2AFirstName, match.Player2ALastName).joinToString(" "),
            serving = match.Status == 2 && match.ServingCode == 2,
            winner = match.Status == 3 && match.WinnerCode == 2,
            games = sets.map { it.Player2Score to it.Player2SubScore },
            gameScore = if (match.Status == 2) match.Player2GameScore ?: "" else null,
            setsWon = match.Player2SetsWon
        )
    }
}

/** One player's line: name (serving or winner marked), games of each set (tie-break points raised), game score, sets won. */
@Composable
private fun PlayerRow(name: String, serving: Boolean, winner: Boolean, games: List<Pair<Int, Int?>>, gameScore: String?, setsWon: Int) {
    val primary = attrColor(R.attr.primaryTextColor)
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Serving appends two spaces and a bullet to the name.
        Text(
            name + if (serving) "  •" else "",
            modifier = Modifier.weight(1f),
            color = primary,
            fontSize = 15.sp,
            fontWeight = if (winner) FontWeight.Bold else FontWeight.Normal
        )
        // Each pair is games and optional tie-break points: (6, null) shows "6", and (7, 5) shows
        // "7(5)".
        games.forEach { (score, tieBreak) ->
            Text(if (tieBreak != null) "$score($tieBreak)" else "$score", modifier = Modifier.width(32.dp),
                textAlign = TextAlign.Center, color = primary, fontSize = 14.sp)
        }
        // Null omits the game column entirely; an empty string still takes its 48dp width.
        if (gameScore != null) {
            Text(gameScore, modifier = Modifier.width(48.dp), textAlign = TextAlign.Center, color = primary, fontSize = 14.sp,
                fontWeight = FontWeight.Bold)
        }
        Text("$setsWon", modifier = Modifier.width(40.dp), textAlign = TextAlign.Center, color = primary, fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
    }
}
