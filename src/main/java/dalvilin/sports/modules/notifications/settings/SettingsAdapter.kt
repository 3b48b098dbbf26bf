/*
 * Shows one notification settings section at a time: news sources, bet line types or pre-game
 * reminder times, each after a blank divider row. Each update method clears the shared item list
 * from BaseSectionAdapter, fills it with Items tagged by view type, and refreshes the list.
 * onCreateViewHolder picks the divider or checkbox row layout from that tag, and onBindViewHolder
 * casts each item's content by the same tag. Row taps flip the selection on the model object,
 * redraw the checkbox and report through actionListener.
 */
package dalvilin.sports.modules.notifications.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalvilin.sports.R
import dalvilin.sports.databinding.ListItemSetNotificationBinding
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter

/**
 * Adapter views data for settings differently based in view type.
 */
class SettingsAdapter  : BaseSectionAdapter() {

    /**
     * View type tags stored in each Item; both view holder methods branch on them, so an Item's
     * content type must match its tag or the casts in onBindViewHolder fail.
     */
    private val kItemTypeDivider = 1
    private val kItemTypeNewsSource = 2
    private val kItemTypeLineType = 3
    private val kItemTypeLineSubtype = 4
    private val kItemTypeReminderTimes = 5

    companion object
    /**
     * Receives selection changes from row taps; when null, taps still toggle the model and
     * checkbox but nothing is reported.
     */
    var actionListener: NotificationSettingsListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        if (viewType == kItemTypeDivider) {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.list_item_divider_blank_medium, parent,
                    false
                )
            return ViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_set_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Divider rows match no branch and get no binding; the other four types share the checkbox
        // layout, with its description and settings button hidden for all of them.
        val layoutType = getItemViewType(position)
        if (layoutType == kItemTypeNewsSource ||
            layoutType == kItemTypeLineType ||
            layoutType == kItemTypeLineSubtype ||
            layoutType == kItemTypeReminderTimes) {
            val binding = ListItemSetNotificationBinding.bind(holder.itemView)
            binding.tvDescription.visibility = View.GONE
            binding.btnSettings.visibility = View.GONE

            if (layoutType == kItemTypeNewsSource) {
                // News source
                val newsSource = getItems()[position].content as NewsSource
                binding.tvTitle.text = newsSource.Name
                binding.cbSelected.isChecked = newsSource.isSelected

                holder.itemView.setOnClickListener {
                    // The flag is flipped on the item's own content object before notifying, so a
                    // later rebind of this row shows the new state.
                    newsSource.isSelected = !newsSource.isSelected
                    binding.cbSelected.isChecked = newsSource.isSelected
                    actionListener?.onNewsSourceSelected(newsSource)
                }
            } else if (layoutType == kItemTypeLineType ||
                layoutType == kItemTypeLineSubtype) {
                // Bet type
                val lineItem = getItems()[position].content as LineItem
                binding.tvTitle.text = lineItem.title
                binding.cbSelected.isChecked = lineItem.selected

                holder.itemView.setOnClickListener {
                    lineItem.selected = !lineItem.selected
                    binding.cbSelected.isChecked = lineItem.selected
                    // Line types and subtypes both use LineItem, so only the view tag decides the
                    // listener call: key 3 reaches onSelectLineType for the 2nd half row and
                    // onSelectLineSubType for over/under.
                    if (layoutType == kItemTypeLineType) {
                        actionListener?.onSelectLineType(lineItem.line, lineItem.selected)
                    } else {
                        actionListener?.onSelectLineSubType(lineItem.line, lineItem.selected)
                    }
                }
            } else if (layoutType == kItemTypeReminderTimes) {
                // Reminders
                val pregamerReminderItem = getItems()[position].content as PreGameReminderItem
                binding.tvTitle.text = pregamerReminderItem.title
                binding.cbSelected.isChecked = pregamerReminderItem.selected

                holder.itemView.setOnClickListener {
                    pregamerReminderItem.selected = !pregamerReminderItem.selected
                    binding.cbSelected.isChecked = pregamerReminderItem.selected
                    actionListener?.onSelectRemindTime(pregamerReminderItem.duration, pregamerReminderItem.selected)
                }
            }
        }
    }

    /**
     * Rebuilds the list as the bet line section, with lineSubTypes holding checked subtype keys
     * and lineTypes checked type keys. For leagueId 1 and lineSubTypes [2, 3], the rows are
     * divider, money line checked, run line unchecked, over/under checked.
     */
    fun updateWithLineTypes(lineTypes: List<Int>, lineSubTypes: List<Int>, leagueId: Int) {
        // Reset
        getItems().clear()

        // Line subtypes
        getItems().add(Item(kItemTypeDivider))

        // Line keys: 1 = spread, 2 = money line, 3 = over/under; league 1 uses a run line, league 6 a puck line
        val lineTypeKeys: ArrayList<Pair<Int, String>> = when (leagueId) {
            1 -> arrayListOf(
                Pair(2, "money line"),
                Pair(1, "run line"))
            6 -> arrayListOf(
                Pair(2, "money line"),
                Pair(1, "puck line"))
            else -> arrayListOf(
                Pair(1, "point spread"),
                Pair(2, "money line"))
        }
        lineTypeKeys.add(Pair(3, "over/under"))

        for (lineTypeKey in lineTypeKeys) {
            val key = lineTypeKey.first
            val type = lineTypeKey.second
            getItems().add(
                Item(
                    kItemTypeLineSubtype,
                    LineItem(key, type, lineSubTypes.contains(key))
                )
            )
        }

        // 2nd Half Lines, only offered for sports 2 and 3
        val sportId = League.sportIDFromID(leagueId)
        // This row is tagged as a line type and checked from lineTypes, not lineSubTypes, so it
        // reports through onSelectLineType.
        if (sportId == 2 || sportId == 3) {
            getItems().add(
                Item(
                    kItemTypeLineType,
                    LineItem(3, "include 2nd half lines",
                        lineTypes.contains(3))
                )
            )
        }

        notifyDataSetChanged()
    }

    fun updateWithNewsSources(newsSources: List<NewsSource>, selectedNewsSources: List<Int>) {
        // Reset
        getItems().clear()
        getItems().add(Item(kItemTypeDivider))

        for (source in newsSources) {
            // A source is checked when its NewsSourceID is in selectedNewsSources; an empty
            // selection list leaves every row unchecked.
            source.isSelected = selectedNewsSources.contains(source.NewsSourceID)
            getItems().add(Item(kItemTypeNewsSource, source))
        }
        notifyDataSetChanged()
    }

    fun updateWithReminderTimes(reminderTimes: List<Int>) {
        // Reset
        getItems().clear()
        getItems().add(Item(kItemTypeDivider))

        // Six fixed options whose first value is the duration passed to onSelectRemindTime. For
        // reminderTimes [15, 60], the 15 minutes and 1 hour rows are checked; values outside this
        // list never appear.
        for (reminderTime in listOf(
            Pair(5, "5 minutes"),
            Pair(15, "15 minutes"),
            Pair(30, "30 minutes"),
            Pair(60, "1 hour"),
            Pair(120, "2 hours"),
            Pair(240, "4 hours")
        )) {
            getItems().add(Item(kItemTypeReminderTimes, PreGameReminderItem(reminderTime.second,
                reminderTime.first, reminderTimes.contains(reminderTime.first))
            ))
        }
        notifyDataSetChanged()
    }
}
