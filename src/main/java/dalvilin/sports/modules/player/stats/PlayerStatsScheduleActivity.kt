/*
 * Reads the player and league id from the intent, looks the league up in LocalStorage, and shows
 * the player's game log web page inside a Compose scaffold. When the league is not football and
 * has both start and end dates, the view model builds a months list and a MonthSelectorMenu
 * appears. The chosen month is held in Compose state and mirrored to viewModel.selectedDate, which
 * seeds that state again when the activity is recreated. Each month change rebuilds the URL, and
 * the WebView's update block loads it.
 */
package dalvilin.sports.modules.player.stats

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.modules.common.MonthSelectorMenu
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.UIUtils

/**
 * A player's game log. Started from PlayerDetailsView with the Player (Parcelable) under "playerID"
 * and the league id under "leagueID". Leagues played by month get a month selector (football
 * shows the whole season).
 */
class PlayerStatsScheduleActivity : AppCompatActivity() {

    private val viewModel: PlayerStatsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        // API 33 added the typed getParcelableExtra; older versions use the untyped, deprecated
        // form.
        val player: Player? = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra("playerID", Player::class.java)
        else
            @Suppress("DEPRECATION") intent.getParcelableExtra("playerID")
        val leagueId = intent.getIntExtra("leagueID", 0)
        // Without a player there is nothing to show, so the activity closes before any content is
        // set.
        if (player == null) {
            finish()
            return
        }
        // A league id not found in storage leaves league null, so no month selector shows and the
        // season parameter is empty.
        val league = LocalStorage.from(this).leagues?.firstOrNull { it.LeagueID == leagueId }
        // Football leagues and leagues missing a start or end date get an empty list, which hides
        // the month selector and drops the year/month query.
        val months = if (league != null && !league.isFootballLeague && league.startDate != null && league.endDate != null)
            viewModel.initMonthsArray(league) else emptyList()
        val isDark = UIUtils.isMaterialDarkTheme(this)
        val premium = LocalStorage.from(this).isPremium

        setContent {
            AppTheme {
                // Seeded from the view model so a recreated activity reopens on the month picked
                // before.
                var selectedDate by remember { mutableStateOf(viewModel.selectedDate) }
                Scaffold(topBar = {
                    TopAppBar(title = player.playerName ?: "", onBackClick = { finish() })
                }) { innerPadding ->
                    Column(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.primaryContainer)
                            .padding(innerPadding)
                    ) {
                        if (months.isNotEmpty()) {
                            MonthSelectorMenu(months, selectedDate) {
                                selectedDate = it
                                viewModel.selectedDate = it
                            }
                        }
                        // Adds year and month from selectedDate's year and monthOfYear only when
                        // months are offered.
                        val monthQuery = if (months.isNotEmpty())
                            "&year=${selectedDate.year}&month=${selectedDate.monthOfYear}" else ""
                        // Rebuilt each time this column recomposes; premium users get displayAd=0,
                        // and the dark theme gives theme=dark.
                        val url = String.format(
                            Locale.US, "%s/PlayerGameLog.aspx?leagueID=%d&playerID=%d&season=%s&platform=android&displayAd=%d&theme=%s",
                            getString(R.string.webBaseURL), leagueId, player.playerId, league?.DefaultSeason ?: "",
                            if (premium) 0 else 1, if (isDark) "dark" else "light"
                        ) + monthQuery
                        // The factory creates the WebView once; update runs after recompositions
                        // and calls loadUrl with the current url, which is how a month pick
                        // reloads the log.
                        AndroidView(
                            factory = {
                                WebView(it).apply {
                                    // JavaScript is enabled for the loaded page, and the
                                    // transparent background lets the column's primaryContainer
                                    // colour show until the page draws.
                                    settings.javaScriptEnabled = true
                                    setBackgroundColor(Color.TRANSPARENT)
                                }
                            },
                            update = { it.loadUrl(url) },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}
