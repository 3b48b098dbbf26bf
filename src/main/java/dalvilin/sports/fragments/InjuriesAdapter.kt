/*
 * Lists a team's injured players below a single header row, and every row, the header included,
 * has a horizontal scroll area kept at one shared offset. A user scroll in any row goes through
 * onScrollChanged, which notifies itemScrollListener and stores the offset. Binding and attaching
 * rows then apply the stored offset. The isBindingScrollView flag wraps each programmatic
 * setScrollX so those calls are not reported back as user scrolls.
 */
package dalvilin.sports.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import dalvilin.sports.R
import dalvilin.sportsdata.data.Player
import dalvilin.sportslib.common.interfaces.OnItemScrollListener
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

private const val VIEW_TYPE_PLAYER: Int = 0
private const val VIEW_TYPE_HEADER: Int = 1


/**
 * The header row is always item 0, so a player's adapter position is one more than its index in
 * injuries.
 */
internal class InjuriesAdapter(injuries:List<Player>) : BaseHeaderFooterAdapter() {

    /**
     * This flag is true only while the adapter itself sets a row's scroll, and onScrollChanged
     * ignores changes made during that time.
     */
    private var isBindingScrollView: Boolean = false
    /**
     * The last offset from a user scroll, shared by all rows and starting at 0.
     */
    private var scrollOffset: Int = 0
    var itemClickListener: BaseItemClickListener<Player>? = null

    var itemScrollListener: OnItemScrollListener? = null

    /**
     * The header goes in first, then one item per player in the given order; an empty list yields
     * only the header.
     */
    init {
        items = mutableListOf()
        items.add(Item(VIEW_TYPE_HEADER, null))
        injuries.forEach {
            items.add(Item(VIEW_TYPE_PLAYER, it))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHeaderFooterAdapter.ViewHolder {
        if (viewType==VIEW_TYPE_HEADER) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_header_team_injuries, parent, false)
            return HeaderViewHolder(itemView)
        }
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_team_injuries, parent, false)
        return PlayerViewHolder(itemView)

    }

    override fun onBindViewHolder(
        holder: BaseHeaderFooterAdapter.ViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            val viewHolder = holder as HeaderViewHolder
            // The listener captures the position at bind time, so later scroll reports carry that
            // position.
            viewHolder.binding.parentScrollView.setOnScrollChangedListener { offset ->
                onScrollChanged(position, offset)
            }
            // The flag has to be set around setScrollX; without it the scroll-changed callback
            // would re-report the offset to itemScrollListener.
            isBindingScrollView = true
            viewHolder.binding.parentScrollView.setScrollX(scrollOffset)
            isBindingScrollView = false
            return
        }

        val viewHolder = holder as PlayerViewHolder
        // Non-header items are built only with Player content, so this cast holds for every item
        // the init block adds.
        viewHolder.bindItem(getItem(position).content as Player)
        viewHolder.binding.parentScrollView.setOnScrollChangedListener { offset ->
            onScrollChanged(position, offset)
        }

        viewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClicked(getItem(position).content as Player)
        }
        // Tapping the details area reports the same Player as tapping the row, so both targets
        // behave alike.
        viewHolder.binding.layoutInjuryDetails.setOnClickListener {
            itemClickListener?.onItemClicked(getItem(position).content as Player)
        }
        isBindingScrollView = true
        viewHolder.binding.parentScrollView.setScrollX(scrollOffset)
        isBindingScrollView = false
    }

    override fun onViewAttachedToWindow(holder: BaseHeaderFooterAdapter.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // When the view is attached to the window (i.e. when it's visible on the screen),
        // set the scroll offset to the saved value
        if (holder is HeaderViewHolder) {
            val viewHolder = holder as HeaderViewHolder
            // The scroll is posted to the view's queue so it runs after the current attach pass,
            // which reapplies the shared offset to rows coming back on screen.
            viewHolder.binding.parentScrollView.post {
                isBindingScrollView = true
                viewHolder.binding.parentScrollView.setScrollX(scrollOffset)
                isBindingScrollView = false
            }

            return
        }
        if (holder is PlayerViewHolder) {
            val viewHolder = holder as PlayerViewHolder
            viewHolder.binding.parentScrollView.post {
                isBindingScrollView = true
                viewHolder.binding.parentScrollView.setScrollX(scrollOffset)
                isBindingScrollView = false
            }

        }
    }

    /**
     * Reports the scroll first, then stores the offset. For example, if the user scrolls row 4 to
     * 80, the listener gets (4, 80), scrollOffset becomes 80, and rows bound or attached later are
     * set to 80.
     */
    fun onScrollChanged(position: Int, offset: Int) {
        if (!isBindingScrollView) {
            itemScrollListener?.onItemScroll(position, offset)
            scrollOffset = offset
        }
    }

}
