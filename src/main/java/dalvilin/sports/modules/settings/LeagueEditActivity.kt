/*
 * Shows two league lists, active and available, and moves a league between them: when either
 * adapter reports an edited league id, that id is added to the other adapter. Only the active list
 * has an ItemTouchHelper, so only its items can be dragged to reorder, and the adapter decides
 * when a drag starts. The root layout and scroll view get padding so content drawn edge to edge
 * stays clear of the system bars.
 */
package dalvilin.sports.modules.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.ItemTouchHelper
import dalvilin.sports.databinding.ActivityLeagueEditBinding
import dalvilin.sportslib.common.interfaces.ListItemEditListener
import dalvilin.sportslib.common.ui.adapters.LeaguesActiveAdapter
import dalvilin.sportslib.common.ui.adapters.LeaguesAvailableAdapter
import dalvilin.sportslib.common.ui.views.SimpleItemTouchHelperCallback
import dalvilin.sportslib.utils.ViewInsetUtils

class LeagueEditActivity  : AppCompatActivity() {

    private lateinit var binding: ActivityLeagueEditBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        binding = ActivityLeagueEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge lets content draw under the status and navigation bars, so these paddings
        // keep the top of the root layout and the bottom of the scroll view visible.
        ViewInsetUtils.applyStatusBarTopPadding(binding.rootLayout)
        ViewInsetUtils.applyNavigationBarBottomPadding(binding.scrollView)

        setSupportActionBar(binding.toolbar)

        // Both lists sit inside the scroll view, so turning off their own nested scrolling lets
        // the outer view do all the scrolling.
        binding.rvActiveLeagues.isNestedScrollingEnabled = false
        binding.rvAvailableLeagues.isNestedScrollingEnabled = false

        val rvActiveLeaguesAdapter = LeaguesActiveAdapter(this)
        val rvAvailableLeaguesAdapter = LeaguesAvailableAdapter(this)

        // The callback is built around the active adapter and attached only to the active list.
        val itemHelper: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(rvActiveLeaguesAdapter)
        val mItemTouchHelper = ItemTouchHelper(itemHelper)
        mItemTouchHelper.attachToRecyclerView(binding.rvActiveLeagues)
        // The adapter hands over the view holder to drag, and startDrag begins the drag for that
        // row.
        rvActiveLeaguesAdapter.setOnStartDragListener { viewHolder ->
            mItemTouchHelper.startDrag(viewHolder)
        }
        // A league taken out of one list is handed over to the other list
        rvActiveLeaguesAdapter.setItemEditListener(object : ListItemEditListener {
            override fun onItemEdited(leagueId: Int) {
                rvAvailableLeaguesAdapter.addItem(leagueId)
            }
        })
        binding.rvActiveLeagues.adapter = rvActiveLeaguesAdapter

        // This mirrors the listener above in the other direction, so the available list sends its
        // league ids to the active list.
        rvAvailableLeaguesAdapter.setItemEditListener(object : ListItemEditListener {
            override fun onItemEdited(leagueId: Int) {
                rvActiveLeaguesAdapter.addItem(leagueId)
            }
        })
        binding.rvAvailableLeagues.adapter = rvAvailableLeaguesAdapter
    }

    /**
     * Up navigation closes the screen, and returning true reports that the event was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
