/*
 * Shows the line-movement history of one Game or TennisMatch as a web page loaded into a WebView.
 * Callers go through start, which packs the league, line type and event JSON into the Intent.
 * onCreate unpacks these into the view model, builds three tabs and the column headers, and picks
 * the first tab to show. Each tab selection and the end of onCreate call getLineHistory, which
 * builds the page URL from the view model and the selected tab. The WebView stays hidden behind a
 * progress bar until its client reports that the page has finished.
 */
package dalvilin.sports.modules.line

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import com.google.android.material.tabs.TabLayout
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import dalvilin.sports.R
import dalvilin.sports.databinding.ActivityLineHistoryBinding
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.extensions.toPixel
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

class LineHistoryActivity : AppCompatActivity() {
    companion object {
        private const val kExtraLeagueId = "kExtraLeagueId"
        private const val kExtraGameID = "kExtraGameID"
        private const val kExtraTennisMatchID = "kExtraTennisMatchID"
        private const val kExtraLineType = "kExtraLineType"
        private const val kExtraEvent = "kExtraEvent"
        /**
         * The Game or TennisMatch id extra is only read back as a marker that tells onCreate which
         * fromJson to use on the event JSON. For an Event of any other type, onCreate decodes no
         * event.
         */
        fun start(context: Context, leagueId: Int, lineType: Int, event: Event) {
            val intent = Intent(context, LineHistoryActivity::class.java)
            intent.putExtra(kExtraLeagueId, leagueId)
            intent.putExtra(kExtraLineType, lineType)
            if (event is Game) {
                intent.putExtra(kExtraGameID, event.GameID)
            } else if (event is TennisMatch) {
                intent.putExtra(kExtraTennisMatchID, event.MatchID)
            }
            intent.putExtra(kExtraEvent, event.toJson())
            context.startActivity(intent)
        }
    }
    private lateinit var binding: ActivityLineHistoryBinding
    /**
     * The view model outlives configuration changes, but onCreate rewrites its fields from the
     * Intent each time it runs.
     */
    private val viewModel: LineHistoryActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityLineHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With edge-to-edge on, content draws under the status bar, so the app bar gets top
        // padding to stay clear of it.
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)
        // A missing extra reads as 0. For lineType, the check further down then replaces 0 with 1.
        viewModel.leagueId = intent.getIntExtra(kExtraLeagueId, 0)
        viewModel.lineType = intent.getIntExtra(kExtraLineType, 0)
        if (intent.hasExtra(kExtraGameID)) {
            viewModel.event = Game.fromJson(intent.getStringExtra(kExtraEvent))
        } else if (intent.hasExtra(kExtraTennisMatchID)) {
            viewModel.event = TennisMatch.fromJson(intent.getStringExtra(kExtraEvent))
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.line_moves_spread))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.line_moves_money))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.line_moves_over_under))
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For a Game, the spread and money tabs label the columns away/home, and the
                // over/under tab labels them Over/Under. Tennis headers are never changed here.
                if (viewModel.event is Game) {
                    val event = viewModel.event as Game
                    when (tab.position) {
                        0 -> {
                            binding.tvTeam1Header.text = event.AwayTeamAbbrev
                            binding.tvTeam2Header.text = event.HomeTeamAbbrev
                        }

                        1 -> {
                            binding.tvTeam1Header.text = event.AwayTeamAbbrev
                            binding.tvTeam2Header.text = event.HomeTeamAbbrev
                        }

                        else -> {
                            binding.tvTeam1Header.setText(R.string.line_moves_over)
                            binding.tvTeam2Header.setText(R.string.line_moves_under)
                        }
                    }
                }
                // Each new selection reloads the page, since the selected position feeds
                // lineSubType in the URL.
                getLineHistory()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Fall back to line type 1 when none was passed
        if (viewModel.lineType == 0) {
            viewModel.lineType = 1
        }
        if (viewModel.event is Game) {
            val event = viewModel.event as Game
            val sportId = League.sportIDFromID(viewModel.leagueId)
            // Sport 5 shows only the money line, with a draw column
            if (sportId == 5) {
                binding.tabLayout.getTabAt(1)?.select()
                binding.tabLayout.visibility = View.GONE
                // These run after the select call on purpose. Selecting tab 1 fires onTabSelected,
                // which sets away/home, and these lines then overwrite that with home/away to
                // match the draw layout.
                binding.tvTeam1Header.text = event.HomeTeamAbbrev
                binding.tvTeam2Header.text = event.AwayTeamAbbrev
                binding.tvDrawHeader.visibility = View.VISIBLE
                binding.tvTeam1Header.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = 72f.toPixel().toInt()
                }
                binding.tvTeam2Header.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = 72f.toPixel().toInt()
                }
            } else {
                binding.tvTeam1Header.text = event.AwayTeamAbbrev
                binding.tvTeam2Header.text = event.HomeTeamAbbrev
                // Leagues 1 and 6 open on the money line tab, the rest on the spread tab
                if (viewModel.leagueId != 1 && viewModel.leagueId != 6) {
                    binding.tabLayout.getTabAt(0)?.select()
                } else {
                    binding.tabLayout.getTabAt(1)?.select()
                }
            }
        } else if (viewModel.event is TennisMatch) {
            val event = viewModel.event as TennisMatch
            binding.tabLayout.getTabAt(1)?.select()
            binding.tabLayout.visibility = View.GONE
            // A header is the player's initials, so "Ana" and "Lopez" give "AL". With a null first
            // name, only the last name's first letter is shown.
            if (event.Player1AFirstName != null) {
                binding.tvTeam1Header.text = String.format("%s%s",event.Player1AFirstName[0],event.Player1ALastName[0])
            } else {
                binding.tvTeam1Header.text = event.Player1ALastName[0].toString()
            }
            if (event.Player2AFirstName != null) {
                binding.tvTeam2Header.text = String.format("%s%s",event.Player2AFirstName[0],event.Player2ALastName[0])
            } else {
                binding.tvTeam2Header.text = event.Player2ALastName[0].toString()
            }
        }
        // Line type 3 adds a visible second-half header above the table.
        if (viewModel.lineType == 3) {
            binding.tvLineTypeHeader.visibility = View.VISIBLE
            binding.tvLineTypeHeader.setText(R.string.line_moves_header_second_half)
        }
        // The WebView background uses the theme's backgroundColor attribute.
        binding.webView.setBackgroundColor(UIUtils.getAttributeColor(this, R.attr.backgroundColor))
        binding.webView.webViewClient = object: WebViewClient() {
            // This undoes what getLineHistory sets before loading: the WebView becomes visible
            // again and the progress bar is hidden.
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.webView.visibility = View.VISIBLE
                binding.progressBar.hide()
            }
        }
        // Loads the page for whichever tab is now selected. When tab 1 was selected above, the
        // listener has already called getLineHistory once.
        getLineHistory()
    }

    /**
     * The Up arrow just finishes this activity, returning to whatever started it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun getLineHistory() {
        // A tennis match sends its MatchID as eventId. With no decoded event, 0 is sent.
        val gameID: Int = if (viewModel.event is Game) {
            (viewModel.event as Game).GameID
        } else if (viewModel.event is TennisMatch) {
            (viewModel.event as TennisMatch).MatchID
        } else 0
        //Load Line History
        val tz = TimeZone.getDefault()
        // lineSubType is the tab position plus 1, so spread is 1, money is 2 and over/under is 3.
        // timeZoneOffset turns the current offset from milliseconds into minutes: UTC-5 gives
        // -18000000 / 60 / 1000 = -300. The zone name is the long, non-daylight name in the
        // default locale.
        val url = "${getString(R.string.webBaseURL)}/LineHistory.aspx?leagueID=${viewModel.leagueId}&eventId=$gameID&lineType=${viewModel.lineType}&lineSubType=${binding.tabLayout.selectedTabPosition+1}&platform=android&timeZone=${tz.getDisplayName(false,TimeZone.LONG,Locale.getDefault())}&timeZoneOffset=${tz.getOffset(Date().time)/60/1000}&displayAd=0${SportsUIUtils.buildStringForTheme(this) }&oddsFormat=${LocalStorage.from(this).oddsFormat}"
        // The progress bar stays up and the WebView stays invisible until onPageFinished in the
        // client set in onCreate.
        binding.progressBar.show()
        binding.webView.visibility = View.INVISIBLE
        binding.webView.loadUrl(url)
    }
}
