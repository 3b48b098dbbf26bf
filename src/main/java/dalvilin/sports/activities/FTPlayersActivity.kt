/*
 * Shows one team's players in a ViewPager2 whose pages are either football weeks or day offsets,
 * depending on the league, with a header title, arrows and a date picker to move between them.
 * Every page change becomes an offset in FTPlayersViewModel, and updateToolbar redraws the header
 * from that offset and the team's player count. The team is reloaded from LocalStorage on each
 * resume. An action menu opens other screens with the team as an extra, or deletes or renames a
 * custom team through PlayersService. A successful rename is written back to the same cache.
 */
package dalvilin.sports.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.R
import dalvilin.sports.adapter.FTPlayersFragmentStateAdapter
import dalvilin.sports.databinding.ActivityFtplayersBinding
import dalvilin.sports.modules.dashboard.events.DatePickerModal
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.theme.AppTheme
import dalvilin.sports.viewmodels.FTPlayersViewModel
import dalvilin.sports.widgets.reduceDragSensitivity
import dalvilin.sportsdata.data.SportsConstants
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.PlayersService
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportslib.utils.FootballUtils
import dalvilin.sportslib.utils.ViewInsetUtils
import org.joda.time.DateTime
import org.joda.time.Days
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint(AppCompatActivity::class)
class FTPlayersActivity : Hilt_FTPlayersActivity() {
    /**
     * Holds the team, league, offsets and date-picker flag for this screen; viewModels() keeps it
     * across configuration changes.
     */
    private val viewModel: FTPlayersViewModel by viewModels()
    private lateinit var binding: ActivityFtplayersBinding
    private lateinit var localStorage: LocalStorage
    private lateinit var adapter: FTPlayersFragmentStateAdapter
    /**
     * Built on the first delete or rename and then reused; each call is kept so a repeated action
     * can cancel the pending one first.
     */
    private var playersService: PlayersService? = null
    private var requestDeleteTeam: Call<Void>? = null
    private var requestUpdateTeamName: Call<Void>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityFtplayersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        localStorage = LocalStorage.from(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.title = null
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        reduceDragSensitivity(binding.viewPager)

        // Football leagues pick a week from a popup menu; other leagues raise showDatePicker,
        // which the Compose block below reads to show the modal.
        binding.tvDate.setOnClickListener {
            if (viewModel.league.isFootballLeague) {
                showFootballMenu()
            } else {
                viewModel.showDatePicker = true
            }
        }
        // The arrows move one page at a time; ViewPager2 clamps the index to its page range, so
        // presses at either end do nothing.
        binding.btnPrevious.setOnClickListener {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
        }
        binding.btnNext.setOnClickListener {
            binding.viewPager.currentItem = binding.viewPager.currentItem + 1
        }
        binding.btnAddPlayers.setOnClickListener {
            showAddPlayers()
        }

        // Converts the pager position to the view model's offset before redrawing the header, so
        // updateToolbar reads the new page.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.offset.value = adapter.getActualOffset(position)
                updateToolbar()
            }
        })

        binding.composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    if (viewModel.showDatePicker) {
                        val league = viewModel.league
                        val selectedIndex =
                            Days.daysBetween(DateTime().withTimeAtStartOfDay(), viewModel.currentDate).days
                        // Remembered per activity so the same lambda is reused across
                        // recompositions instead of being rebuilt.
                        val onDateSelected: (Int) -> Unit = remember(this@FTPlayersActivity) {
                            { index ->
                                val startDate = DateTime().withTimeAtStartOfDay().plusDays(index - viewModel.offsetValue)
                                viewModel.startDate = startDate
                                refreshData()
                            }
                        }
                        // Closing the modal just clears the flag; the next recomposition then
                        // drops DatePickerModal.
                        val onDismissRequest : () -> Unit = remember(this@FTPlayersActivity) {
                            { viewModel.showDatePicker = false }
                        }
                        DatePickerModal(
                            show = true,
                            league = league,
                            selectedOffset = selectedIndex,
                            onChangeOffset = onDateSelected,
                            onDismiss = onDismissRequest
                        )
                    }
                }
            }
        }

        val supportFragmentManager = supportFragmentManager
        // The league must be set before the adapter is attached, and the first page is chosen
        // without animation from the saved offset.
        adapter = FTPlayersFragmentStateAdapter(supportFragmentManager, lifecycle)
        adapter.setLeague(viewModel.league)
        binding.viewPager.adapter = adapter
        binding.viewPager.setCurrentItem(adapter.getAdapterPosition(viewModel.offsetValue), false)
    }

    private fun showFootballMenu() {
        val popupMenu = PopupMenu(this, binding.tvDate)
        val footballMenuItems = FootballUtils.getFootballMenuItems(viewModel.league)
        // Every item gets id 0, so only its order, which equals its index, tells the click handler
        // which page to open.
        footballMenuItems.forEachIndexed { index, item ->
            popupMenu.menu.add(0, 0, index, item.title)
        }

        // The item order is the page position
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            binding.viewPager.setCurrentItem(item.order, false)
            true
        }
        popupMenu.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_ftplayers, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation finishes this activity rather than opening a parent screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_edit) {
            // The popup is anchored to the toolbar's edit button view, found by the same id as the
            // menu item.
            val view = findViewById<View?>(R.id.menu_edit)
            showActionMenu(view!!)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The team is reloaded on every resume, so it reflects whatever the cache holds when this
        // screen returns to the foreground.
        loadTeamFromCache()
        refreshData()
    }

    override fun onStop() {
        super.onStop()

        // Only the rename call is cancelled here; its onFailure then sees isCanceled and shows no
        // toast.
        requestUpdateTeamName?.cancel()
    }

    private fun loadTeamFromCache() {
        // Default teams are read from favoriteTeamsMap by league and need an entry there; custom
        // teams are matched by TeamID in their league's list, and with no match the current team
        // stays.
        if (viewModel.team.DefaultTeam) {
            viewModel.team = localStorage.favoriteTeamsMap[viewModel.team.League]!!
        } else {
            localStorage.customTeamsMap[viewModel.team.League]?.also { teams ->
                for (team in teams) {
                    if (viewModel.team.TeamID == team.TeamID) {
                        viewModel.team = team
                        break
                    }
                }
            }
        }
    }

    /** Writes the current team back into the cache that loadTeamFromCache reads. */
    private fun saveTeamToCache() {
        val team = viewModel.team
        if (team.DefaultTeam) {
            val favoriteTeamsMap = localStorage.favoriteTeamsMap
            favoriteTeamsMap[team.League] = team
            // The map is assigned back through the property, which is how the changed map reaches
            // LocalStorage.
            localStorage.favoriteTeamsMap = favoriteTeamsMap
        } else {
            val customTeamsMap = localStorage.customTeamsMap
            // Replaces only the entry with the same TeamID and keeps the list order; if the league
            // has no list, nothing is written.
            val teams = customTeamsMap[team.League]?.map { if (it.TeamID == team.TeamID) team else it }
            if (teams != null) {
                customTeamsMap[team.League] = teams
                localStorage.customTeamsMap = customTeamsMap
            }
        }
    }

    private fun refreshData() {
        updateToolbar()
        // Reassigns the current offset, sending the same value again after a reload or a new start
        // date.
        viewModel.offset.value = viewModel.offsetValue
    }

    private fun updateToolbar() {
        if (viewModel.team.TotalPlayers > 0) {
            binding.btnAddPlayers.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
        } else {
            binding.btnAddPlayers.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
        }

        if (viewModel.league.isFootballLeague) {
            // The football title is indexed by offsetValue, so the offset must lie within the menu
            // items; arrow visibility is only updated for football leagues.
            binding.tvDate.text = FootballUtils.getFootballMenuItems(viewModel.league)[viewModel.offsetValue].title
            enableDisableArrows(viewModel.offsetValue)
        } else {
            binding.tvDate.text = DateUtils.getDateStringTitle(this, viewModel.currentDate)
        }

        if (viewModel.team.TotalPlayers > 0) {
            binding.tvDate.isEnabled = true
            binding.btnPrevious.isEnabled = true
            binding.btnNext.isEnabled = true
            binding.tvDate.alpha = 1.0f
            binding.btnPrevious.alpha = 1.0f
            binding.btnNext.alpha = 1.0f
        } else {
            binding.tvDate.isEnabled = false
            binding.btnPrevious.isEnabled = false
            binding.btnNext.isEnabled = false
            binding.tvDate.alpha = 0.5f
            binding.btnPrevious.alpha = 0.5f
            binding.btnNext.alpha = 0.5f
        }
    }

    private fun enableDisableArrows(offset: Int) {
        // INVISIBLE keeps the arrow's space so the title does not shift; with five menu items
        // maxIndex is 4, and offset 4 hides the next arrow.
        if (offset == 0) {
            binding.btnPrevious.visibility = View.INVISIBLE
        } else {
            binding.btnPrevious.visibility = View.VISIBLE
        }

        val maxIndex = FootballUtils.getFootballMenuItems(viewModel.league).size - 1
        if (offset >= maxIndex) {
            binding.btnNext.visibility = View.INVISIBLE
        } else {
            binding.btnNext.visibility = View.VISIBLE
        }
    }

    private fun showAddPlayers() {
        val intent = Intent(this, AddFavoritePlayersActivity::class.java)
        // The team goes in the "EXTRA_TEAM" extra, the same key used for the edit and alerts
        // screens.
        intent.putExtra("EXTRA_TEAM", viewModel.team)
        startActivity(intent)
    }

    private fun showActionMenu(view: View) {
        // Local item ids for the click handler; every item has order 0, so the menu shows them in
        // the order they are added.
        val menuItemAdd = 1
        val menuItemRemove = 2
        val menuItemAlerts = 3
        val menuItemEditName = 4
        val menuItemDelete = 5
        val popup = PopupMenu(this, view)
        // Delete and rename appear only for custom teams, and remove only when the team has
        // players.
        if (!viewModel.team.DefaultTeam) {
            popup.menu.add(0, menuItemDelete, 0, R.string.players_page_delete_team)
            popup.menu.add(0, menuItemEditName, 0, R.string.players_page_edit_team_name)
        }
        popup.menu.add(0, menuItemAdd, 0, R.string.players_page_add_players)
        if (viewModel.team.TotalPlayers > 0) {
            popup.menu.add(0, menuItemRemove, 0, R.string.players_page_remove_players)
        }
        popup.menu.add(0, menuItemAlerts, 0, R.string.set_alerts)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                menuItemDelete -> showDeleteTeam()
                menuItemEditName -> showEditTeamName()
                menuItemAdd -> showAddPlayers()
                menuItemRemove -> showEditPlayers()
                menuItemAlerts -> showSetAlerts()
            }
            true
        }
        popup.show()
    }

    private fun showDeleteTeam() {
        val builder = MaterialAlertDialogBuilder(this)
        // Only "Yes" starts the request; "No" just closes the dialog.
        builder.setTitle(R.string.players_page_delete_team)
            .setMessage(R.string.players_page_delete_team_confirm_desc)
            .setPositiveButton("Yes") { _: DialogInterface?, _: Int -> deleteTeam() }
            .setNegativeButton("No", null)
        val dialog = builder.create()
        dialog.show()
    }

    private fun deleteTeam() {
        // The first call creates the service; later calls cancel any pending delete before sending
        // a new one.
        if (playersService == null) {
            playersService = RestClient.getRetrofit(this).create(PlayersService::class.java)
        } else {
            requestDeleteTeam?.cancel()
        }

        requestDeleteTeam = playersService?.deleteCustomTeam(localStorage.userUID, viewModel.team.TeamID)
        requestDeleteTeam?.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // A successful response closes the screen; an unsuccessful response is ignored,
                // and a failure shows a toast unless the call was cancelled.
                if (response.isSuccessful) {
                    finish()
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (!call.isCanceled) {
                    Toast.makeText(this@FTPlayersActivity, "Could not delete the team", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun showEditTeamName() {
        val builder = MaterialAlertDialogBuilder(this)
        // Inflated with no parent because the dialog supplies the container for the layout.
        @SuppressLint("InflateParams")
        val layout = View.inflate(this, R.layout.dialog_team_input, null)
        val editTeamName = layout.findViewById<TextInputEditText>(R.id.editTeamName)
        editTeamName.setText(viewModel.team.TeamName)
        builder.setView(layout)
            .setTitle(R.string.players_page_team_name)
            .setPositiveButton("Save") { _: DialogInterface?, _: Int ->
                val teamName = editTeamName.text
                if (teamName != null) {
                    // Trims spaces and control characters; a name that is empty after trimming
                    // closes the dialog without a request.
                    val trimmed = teamName.toString().trim { it <= ' ' }
                    if (trimmed.isNotEmpty()) {
                        updateTeamName(trimmed)
                    }
                }
            }
            .setNegativeButton("Cancel", null)
        val dialog = builder.create()
        dialog.show()
    }

    private fun updateTeamName(teamName: String) {
        // Same pattern as deleteTeam: create the service once, or cancel the pending rename before
        // starting another.
        if (playersService == null) {
            playersService = RestClient.getRetrofit(this).create(PlayersService::class.java)
        } else {
            requestUpdateTeamName?.cancel()
        }

        requestUpdateTeamName = playersService?.updateCustomTeamName(localStorage.userUID, viewModel.team.TeamID, teamName)
        requestUpdateTeamName?.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // The name changes locally only after the server accepts it, then the team is
                    // saved so the next loadTeamFromCache keeps the new name.
                    viewModel.team.TeamName = teamName
                    saveTeamToCache()
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (!call.isCanceled) {
                    Toast.makeText(this@FTPlayersActivity, "Could not rename the team", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun showEditPlayers() {
        val intent = Intent(this, FTEditPlayersActivity::class.java)
        intent.putExtra("EXTRA_TEAM", viewModel.team)
        startActivity(intent)
    }

    private fun showSetAlerts() {
        val intent = Intent(this, SetNotificationsActivity::class.java)
        // Alerts are opened in the custom-team category with the team and the league's LeagueID as
        // extras.
        intent.putExtra("notificationCategory", SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_CUSTOM)
        intent.putExtra("EXTRA_TEAM", viewModel.team)
        intent.putExtra("leagueID", viewModel.league.LeagueID)
        startActivity(intent)
    }
}
