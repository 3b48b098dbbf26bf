/*
 * Keeps news items and native ads in separate lists. An update to either list replaces that list
 * and calls refresh, which rebuilds the base class's items so that every fifth row is an ad while
 * ads last. It may then add a trailing loading row. The view type of each row decides its layout
 * and holder, and only ad and news rows are bound with data.
 */
package dalvilin.sports.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd
import dalvilin.sports.R
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class NewsItemsAdapter : BaseHeaderFooterAdapter() {

    private var loading: Boolean = false

    /**
     * Read only inside refresh, so a change takes effect on the next update call.
     */
    var shouldShowLoadingView: Boolean = false

    private var newsItems = ArrayList<NewsItem>()
    private var adsItems = ArrayList<NativeAd>()

    var itemClickListener: BaseItemClickListener<NewsItem>? = null

    init {
        // items is the base class list that every position lookup below indexes into.
        items = ArrayList()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHeaderFooterAdapter.ViewHolder {
        return when (viewType) {
            kViewTypeAd -> {
                AdViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_ad, parent, false)
                )
            }
            // The loading row reuses NewsItemViewHolder with its own layout, but it is never
            // passed to bind, since onBindViewHolder has no case for it.
            kViewTypeMore -> {
                NewsItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_item_news_loading,
                        parent,
                        false
                    )
                )
            }

            else -> {
                NewsItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_news, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: BaseHeaderFooterAdapter.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            kViewTypeAd -> {
                val adViewHolder = holder as AdViewHolder
                adViewHolder.bind(items[position].content as NativeAd)
            }
            kViewTypeNews -> {
                val newsViewHolder = holder as NewsItemViewHolder
                val item = items[position].content as NewsItem
                newsViewHolder.bind(item)
                // The listener is set again on each bind so it captures the item now at this
                // position.
                newsViewHolder.itemView.setOnClickListener {
                    itemClickListener?.onItemClicked(item)
                }
            }
        }
    }

    /**
     * Empties only the shown rows; newsItems and adsItems stay, so the next update rebuilds the
     * list from them.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun updateWithNewsItems(items: List<NewsItem>) {
        newsItems.clear()
        newsItems.addAll(items)

        refresh()
    }

    fun updateWithAdsItems(items: List<NativeAd>) {
        adsItems.clear()
        adsItems.addAll(items)

        refresh()
    }

    private fun refresh() {
        loading = false

        items.clear()

        for (newsItem in newsItems) {
            items.add(BaseHeaderFooterAdapter.Item(kViewTypeNews, newsItem))

            // Checked after each news row is added. Sizes 5, 10 and 15 give index 0, 1 and 2, so
            // the ads land at positions 5, 10, 15 and so on.
            if (items.size % kAdInterval == 0) {
                val index = items.size / 5 - 1
                // Index only grows, so once it passes the last ad, every later row is news.
                if (index >= 0 && index < adsItems.size) {
                    items.add(BaseHeaderFooterAdapter.Item(kViewTypeAd, adsItems[index]))
                }
            }
        }

        // The loading row is added only when there is at least one row, fewer than kMaxItemCount
        // (200) rows counting ads, and shouldShowLoadingView is on.
        if (items.isNotEmpty() && items.size < kMaxItemCount && shouldShowLoadingView) {
            items.add(BaseHeaderFooterAdapter.Item(kViewTypeMore, null))
        }

        notifyDataSetChanged()
    }

    companion object {
        private val kViewTypeAd = 1
        private val kViewTypeNews = 2
        private val kViewTypeMore = 3
        const val kMaxItemCount: Int = 200
        const val kAdInterval: Int = 5
    }
}
