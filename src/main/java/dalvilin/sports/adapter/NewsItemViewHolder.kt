/*
 * Fills one news list row from a NewsItem. It picks at most one image (a player photo, a
 * thumbnail, or a bundled source logo), builds a line with the source and the item's age, renders
 * the title as HTML, and tints the source line by source id. The age comes from the current clock
 * minus the item's publication time. It is shown in minutes, hours or days, using the singular or
 * plural string resource for each.
 */
package dalvilin.sports.adapter

import android.view.View
import androidx.core.text.HtmlCompat
import kotlin.math.floor
import dalvilin.sports.R
import dalvilin.sports.databinding.ListItemNewsBinding
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter

internal class NewsItemViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {

    fun bind(item: NewsItem) {
        val binding = ListItemNewsBinding.bind(itemView)

        // Both images start hidden so only the branch chosen below can show one; if no branch
        // matches, the row shows no image.
        binding.ivThumbnail.visibility = View.GONE
        binding.ivSourceLogo.visibility = View.GONE

        val context = itemView.context
        // Checked in order: a player image beats a thumbnail, and a source logo is used only when
        // neither exists.
        if (item.PlayerID != null) {
            binding.ivThumbnail.visibility = View.VISIBLE
            val url: String? = Functions.getPlayerURL(context, item.playerId, true)
            SportsUIUtils.displayImage(binding.ivThumbnail, url)
        } else if (item.thumbnailUrl != null) {
            binding.ivThumbnail.visibility = View.VISIBLE
            SportsUIUtils.displayImage(binding.ivThumbnail, item.thumbnailUrl)
        } else if (item.SourceID == SOURCE_ID_DOBER) {
            binding.ivSourceLogo.visibility = View.VISIBLE
            binding.ivSourceLogo.setImageResource(R.drawable.ic_news_source_dober)
        } else if (item.SourceID == SOURCE_ID_GMS) {
            binding.ivSourceLogo.visibility = View.VISIBLE
            binding.ivSourceLogo.setImageResource(R.drawable.ic_news_source_gms)
        }

        val currentMillis = System.currentTimeMillis()
        // Holds a difference in milliseconds, since both operands are epoch milliseconds.
        val elapsedTimeInSeconds = currentMillis - item.pubDate.millis
        // Whole seconds, truncated before conversion
        val elapsedHours = (elapsedTimeInSeconds / 1000L).toDouble()

        // The branch depends on the seconds value held in elapsedHours: under 3600 gives minutes,
        // under 86400 gives hours, and anything else gives days, each floored. For example, 150000
        // ms is 150 s, and floor(150 / 60) = 2 with the plural minutes string. Exactly 3600 s
        // falls into hours as 1, with the singular string.
        val elapsedTimeString: String?
        if (elapsedHours < 60 * 60) {
            val elapsedTimeInMinutes = floor(elapsedHours / 60).toInt()
            val minutesAgoString: String?
            if (elapsedTimeInMinutes == 1) {
                minutesAgoString = "$elapsedTimeInMinutes ${context.getString(R.string.time_minute_ago)}"
            } else {
                minutesAgoString = "$elapsedTimeInMinutes ${context.getString(R.string.time_minutes_ago)}"
            }

            elapsedTimeString = minutesAgoString
        } else if (elapsedHours < 60 * 60 * 24) {
            val elapsedTimeInHours = floor(elapsedHours / 60 / 60).toInt()
            val hoursAgoString: String?
            if (elapsedTimeInHours == 1) {
                hoursAgoString = "$elapsedTimeInHours ${context.getString(R.string.time_hour_ago)}"
            } else {
                hoursAgoString = "$elapsedTimeInHours ${context.getString(R.string.time_hours_ago)}"
            }

            elapsedTimeString = hoursAgoString
        } else {
            // For example, 200000 s is floor(2.31) = 2 days, which uses the plural days string.
            val elapsedTimeInDays = floor(elapsedHours / 60 / 60 / 24).toInt()
            val daysAgoString: String?
            if (elapsedTimeInDays == 1) {
                daysAgoString = "$elapsedTimeInDays ${context.getString(R.string.time_day_ago)}"
            } else {
                daysAgoString = "$elapsedTimeInDays ${context.getString(R.string.time_days_ago)}"
            }

            elapsedTimeString = daysAgoString
        }

        // Joins the source name and the age text with " | " between them.
        binding.tvSourceDate.text = "%s | %s".format(item.sourceName, elapsedTimeString)
        // Legacy HTML mode turns markup and entities in the title into styled text instead of
        // showing them raw.
        binding.tvTitle.text = HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Only the two sources that have bundled logos get the blue text colour; every other
        // source uses the primary text colour.
        if (item.SourceID == SOURCE_ID_DOBER || item.SourceID == SOURCE_ID_GMS) {
            binding.tvSourceDate.setTextColor(SportsUIUtils.getAttributeColor(context, R.attr.blueTextColor))
        } else {
            binding.tvSourceDate.setTextColor(SportsUIUtils.getAttributeColor(context, R.attr.primaryTextColor))
        }
    }

    companion object {
        /**
         * Source ids compared against item.SourceID for both the logo choice and the text colour
         * choice.
         */
        private val SOURCE_ID_DOBER = 49
        private val SOURCE_ID_GMS = 50
    }
}
