/*
 * Shows one game's detail screen: a header with team names, scores and a period or clock line, and
 * a tabbed pager beneath it. The game ID and event string from the launching intent go to
 * GameActivityViewModel, and its game LiveData drives the screen through Loading, Success and
 * Error states. Each Success rebuilds the header and the options menu, creates the pager only
 * once, and may schedule a delayed reload on refreshHandler. The selected tab and the tab count
 * are saved in onStop and restored on the next pager creation only when the tab count still
 * matches.
 */
package dalvilin.sports.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.adapter.GamePagerAdapter
import dalvilin.sports.databinding.ActivityGameBinding
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

class GameActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener {
    private val viewModel: GameActivityViewModel by viewModels()
    private lateinit var binding: ActivityGameBinding
    /**
     * Runs on the main looper, so the delayed reload runs on the UI thread; onDestroy clears it.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())

    public override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        binding.root.keepScreenOn = viewModel.keepScreenOn

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = null
        // Tags crash reports with the launch source, which is "widget" whenever the intent carries
        // an appWidgetId extra of any value.
        Firebase.crashlytics.setCustomKey("launch_source", if (intent.hasExtra("appWidgetId")) "widget" else "in_app")

        // Defaults to -1 when the extra is absent, and that value is still passed to setGame.
        val gameID = intent.getIntExtra("gameID", -1)
        viewModel.setGame(gameID, intent.getStringExtra("EXTRA_EVENT"))

        // Success assumes non-null data because of the !!. Error shows a centred toast and closes
        // the screen, so a failed load never leaves an empty screen open.
        viewModel.game.observe(this) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    binding.progressBar.show()
                }

                is Resource.Success -> {
                    binding.progressBar.hide()
                    // Makes onPrepareOptionsMenu run again, so the favorite and share items appear
                    // once game data exists.
                    invalidateOptionsMenu()
                    setupUI(resource.data!!)
                    startGameRefreshTimerIfNeeded()
                }

                is Resource.Error -> {
                    binding.progressBar.hide()
                    val toast = Toast.makeText(this, "error loading", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    finish()
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    public override fun onStart() {
        super.onStart()

        // Added here and removed in onStop, so the listener is registered only while the activity
        // is started.
        binding.appbar.addOnOffsetChangedListener(this)
    }

    public override fun onStop() {
        super.onStop()
        binding.appbar.removeOnOffsetChangedListener(this)

        // Saves state only after the pager adapter has been created. setupUI uses the stored count
        // to check whether the saved tab index still applies.
        binding.viewPager.adapter?.let { adapter ->
            viewModel.setDefaultTab(binding.viewPager.currentItem)
            viewModel.setTabCount(adapter.itemCount)
        }
    }

    public override fun onDestroy() {
        // Drops any pending reload so that loadGame is not called after the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {}

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_game, menu)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val game = viewModel.game.value?.data

        // Runs even when game is null. Both branches tint a star drawable with the primary color,
        // filled when tracked and outlined otherwise.
        if (viewModel.isGameTracked(game)) {
            val myDrawable = ContextCompat.getDrawable(this, R.drawable.ic_star_white_36dp)
            if (myDrawable != null) {
                DrawableCompat.setTint(myDrawable, ContextCompat.getColor(this, R.color.primary))
                menu?.findItem(R.id.item_favorite)?.icon = myDrawable
            }
        } else {
            val myDrawable = ContextCompat.getDrawable(this, R.drawable.ic_star_border_white_36dp)
            if (myDrawable != null) {
                DrawableCompat.setTint(myDrawable, ContextCompat.getColor(this, R.color.primary))
                menu?.findItem(R.id.item_favorite)?.icon = myDrawable
            }
        }

        if (game != null) {
            menu?.findItem(R.id.item_favorite)?.isVisible = true
            menu?.findItem(R.id.item_share)?.isVisible = true
        } else {
            menu?.findItem(R.id.item_favorite)?.isVisible = false
            menu?.findItem(R.id.item_share)?.isVisible = false
        }
        // The calendar item stays hidden in every state.
        menu?.findItem(R.id.item_add_calendar)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val game = viewModel.game.value?.data

        val itemId = item.itemId
        if (itemId == R.id.item_share) {
            if (game != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                sendIntent.putExtra(Intent.EXTRA_TEXT, viewModel.buildShareMessage(game))
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_match_title)))
            }

            return true
        } else if (itemId == R.id.item_live_scores) {
            val intent = Intent(this, RootActivity::class.java)
            // REORDER_TO_FRONT brings an existing RootActivity in the task forward instead of
            // stacking a new one. This screen then finishes.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            finish()
            return true
        } else if (itemId == R.id.item_favorite) {
            game?.let { favGame ->
                val liveData = viewModel.toggleGameFavorite(favGame)
                // The LiveData returned by the toggle is observed with this activity as owner.
                // Only a true result redraws the menu to swap the star icon.
                liveData.observe(this) { item ->
                    if (item == true) {
                        invalidateOptionsMenu()
                    }
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupUI(game: Game) {
        setupActionbar()

        // The flag from League.isSoccerLeague decides which team each name opens. For such leagues
        // tvTeam1 opens the home team; otherwise it opens the away team, and tvTeam2 opens the
        // opposite side.
        binding.tvTeam1Name.setOnClickListener { loadTeamActivity(game, League.isSoccerLeague(game.League_2)) }
        binding.tvTeam2Name.setOnClickListener { loadTeamActivity(game, !League.isSoccerLeague(game.League_2)) }

        // Later Success results, such as timed reloads, keep the existing adapter and tabs. The
        // adapter therefore holds the game from the first Success.
        if (binding.viewPager.adapter == null) {
            val league = viewModel.getLeague()
            val adapter = GamePagerAdapter(this, game, league)
            binding.viewPager.adapter = adapter
            val tabLayout = binding.tabLayout
            TabLayoutMediator(tabLayout, binding.viewPager) { tab: TabLayout.Tab, position: Int -> tab.setText(adapter.getTabs()[position].title) }.attach()

            // Restores only when the tab count matches and the index is in range. For example, a
            // saved tab 3 with a count of 4 is restored. If the adapter now has 3 tabs, the
            // default first tab is kept.
            if (viewModel.tabCount == adapter.itemCount) {
                val tabID = viewModel.defaultTab
                val itemCount = adapter.itemCount
                if (tabID in 0..<itemCount) {
                    binding.viewPager.setCurrentItem(viewModel.defaultTab, false)
                }
            }
        }
    }

    private fun setupActionbar() {
        val game = viewModel.game.value?.data

        game?.let {
            val status = game.Status

            // The sport-5 branch puts home on the left and away on the right. The other branch
            // reverses that order.
            if (League.sportIDFromID(game.League_2) == 5) {
                // Statuses 2, 3, 4 and 7 show scores with smaller names. Any other status hides
                // the scores and shows a separator word.
                if (status == 2 || status == 3 || status == 4 || status == 7) {
                    binding.tvTeam1Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTeam2Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTeam1Score.visibility = View.VISIBLE
                    binding.tvTeam2Score.visibility = View.VISIBLE

                    binding.tvTeam1Name.text = game.HomeTeamAbbrev
                    binding.tvTeam2Name.text = game.AwayTeamAbbrev
                    if (game.AwaySubScore != null && game.HomeSubScore != null) {
                        // When both sub-scores exist, each sub-score sits in parentheses on the
                        // outer side. With home 2(4) and away 1(3), the header reads "(4)2" and
                        // "1(3)".
                        binding.tvTeam1Score.text = String.format(Locale.US, "(%d)%d", game.HomeSubScore.toInt(), game.HomeScore)
                        binding.tvTeam2Score.text = String.format(Locale.US, "%d(%d)", game.AwayScore, game.AwaySubScore.toInt())
                    } else {
                        binding.tvTeam1Score.text = game.HomeScore.toString()
                        binding.tvTeam2Score.text = game.AwayScore.toString()
                    }

                    // For status 2 a clock is built from GameTime and ExtraTime in seconds. For
                    // example, GameTime 125 and ExtraTime 90 give "3' +2'" because each value is
                    // rounded up to whole minutes, and with no extra time only "3" is shown.
                    if (status != 2) {
                        binding.tvGamePeriod.text = game.Period
                    } else {
                        binding.tvGamePeriod.text = if (game.Period == "Halftime") {
                            "Half"
                        } else if (game.Period.startsWith("End")) {
                            game.Period
                        } else if (game.ExtraTime > 0) {
                            String.format(
                                Locale.getDefault(), "%.0f' +%.0f'", Math.ceil(game.GameTime / 60.0), Math.ceil(
                                    game.ExtraTime / 60.0
                                )
                            )
                        } else {
                            String.format(Locale.getDefault(), "%.0f",  Math.ceil(game.GameTime / 60.0))
                        }
                    }
                    binding.tvGamePeriod.setTextColor(UIUtils.getAttributeColor(this, R.attr.primaryTextColor))
                } else {
                    binding.tvTeam1Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    binding.tvTeam2Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    binding.tvTeam1Score.visibility = View.GONE
                    binding.tvTeam2Score.visibility = View.GONE
                    binding.tvTeam1Name.text = game.HomeTeamAbbrev
                    binding.tvTeam2Name.text = game.AwayTeamAbbrev
                    binding.tvGamePeriod.setText(R.string.game_activity_versus)
                    binding.tvGamePeriod.setTextColor(UIUtils.getAttributeColor(this, R.attr.secondaryTextColor))
                }
            } else {
                if (status == 2 || status == 3 || status == 4 || status == 7) {
                    binding.tvTeam1Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTeam2Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTeam1Score.visibility = View.VISIBLE
                    binding.tvTeam2Score.visibility = View.VISIBLE
                    binding.tvTeam1Name.text = game.AwayTeamAbbrev
                    binding.tvTeam1Score.text = game.AwayScore.toString()
                    binding.tvTeam2Name.text = game.HomeTeamAbbrev
                    binding.tvTeam2Score.text = game.HomeScore.toString()

                    if (status != 2) {
                        binding.tvGamePeriod.text = game.Period
                    } else {
                        if (game.Period == "Halftime") {
                            binding.tvGamePeriod.setText(R.string.half)
                        } else {
                            var periodText = game.Period

                            // A clock line is appended below the period unless the league's
                            // SportID is 1 or the period text starts with Half, End or Start.
                            if (viewModel.getLeague().SportID != 1
                                && game.Period?.startsWith("Half") != true && game.Period?.startsWith("End") != true && game.Period?.startsWith("Start") != true
                            ) {
                                // For leagues 4 and 5 under one minute, the clock shows seconds
                                // with one decimal in a four-wide, zero-padded field, so 7.2
                                // becomes ":07.2" and 42.5 becomes ":42.5". Otherwise the fraction
                                // is truncated to m:ss, so 754.9 becomes "12:34".
                                periodText += if ((game.League_2 == 4 || game.League_2 == 5) && game.GameTimeFrac < 60) {
                                    String.format(Locale.US, "\n:%04.1f", game.GameTimeFrac)
                                } else {
                                    String.format(
                                        Locale.US,
                                        "\n%d:%02d",
                                        game.GameTimeFrac.toInt() / 60,
                                        game.GameTimeFrac.toInt() % 60
                                    )
                                }
                            }

                            binding.tvGamePeriod.text = periodText
                        }
                    }
                    binding.tvGamePeriod.setTextColor(UIUtils.getAttributeColor(this, R.attr.primaryTextColor))
                } else {
                    binding.tvTeam1Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    binding.tvTeam2Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    binding.tvTeam1Score.visibility = View.GONE
                    binding.tvTeam2Score.visibility = View.GONE
                    binding.tvTeam1Name.text = game.AwayTeamAbbrev
                    binding.tvTeam2Name.text = game.HomeTeamAbbrev

                    binding.tvGamePeriod.setText(R.string.games_app_widget_at)
                    binding.tvGamePeriod.setTextColor(UIUtils.getAttributeColor(this, R.attr.secondaryTextColor))
                }
            }
        }
    }

    /**
     * When isTeam1 is true the home fields are used, and otherwise the away fields. The full name
     * is preferred and the short name is used when it is null. The short name is always sent as
     * the nickname.
     */
    private fun loadTeamActivity(game: Game, isTeam1: Boolean) {
        val teamID: Int
        var teamName: String
        val teamNickname: String

        if (isTeam1) {
            teamID = game.HomeTeamID
            teamName = if (game.HomeTeamFullName != null) game.HomeTeamFullName else game.HomeTeamName
            teamNickname = game.HomeTeamName
        } else {
            teamID = game.AwayTeamID
            teamName = if (game.AwayTeamFullName != null) game.AwayTeamFullName else game.AwayTeamName
            teamNickname = game.AwayTeamName
        }

        val intent = Intent(this, TeamActivity::class.java)
        intent.putExtra("leagueID", game.League_2)
        intent.putExtra("teamID", teamID)
        intent.putExtra("teamName", teamName)
        intent.putExtra("teamNickname", teamNickname)
        startActivity(intent)
    }

    private fun startGameRefreshTimerIfNeeded() {
        val game = viewModel.game.value?.data
        game?.let {
            // Only statuses 2 and 4 schedule a reload. Any other status leaves no timer pending
            // from this call.
            if (game.Status != 2 && game.Status != 4) {
                return
            }

            // The interval is in seconds, so 30 gives a 30000 ms delay. An interval of zero or
            // less turns refreshing off.
            if (viewModel.updateInterval > 0) {
                // Clears an earlier pending reload first, so at most one reload callback is queued
                // at any time.
                refreshHandler.removeCallbacksAndMessages(null)
                refreshHandler.postDelayed({
                    viewModel.loadGame(game.GameID)
                }, viewModel.updateInterval * 1000L)
            }
        }
    }
}
