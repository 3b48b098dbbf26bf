/*
 * Builds a sectioned list of tout picks and binds it to rows. updateWith filters the picks, groups
 * them by a numeric key and flattens each group into a header item followed by its pick items in
 * the item list from BaseSectionAdapter. With a game, picks are grouped by line subtype, and
 * external picks go into their own -1 group; otherwise, with a tout, they are grouped by league.
 * The view type of each item picks the row layout, and taps go to actionListener. Product details
 * come separately through updateWithProducts and are looked up by each pick's ProductID.
 */
package dalvilin.sportslib.picks.picks

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.android.billingclient.api.ProductDetails

import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportslib.R
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * purchasedOnly drops unpurchased picks in updateWith. game and tout choose the grouping mode, and
 * game wins when both are set; when both are null, every pick is skipped and the list stays empty.
 */
class Adapter(private val purchasedOnly: Boolean, private val game: Game?, private val tout: Tout?) : BaseSectionAdapter() {
    companion object {
        private const val kViewTypeHeaderDocPick = 1
        private const val kViewTypeItemDocPick = 2
        private const val kViewTypeHeaderPick = 3
        private const val kViewTypeItemPick = 4
    }

    var actionListener: ItemActionListener? = null
    /**
     * Keyed by product ID and empty until updateWithProducts replaces it, so picks bound before
     * then get a null product.
     */
    private var productsMap = HashMap<String, ProductDetails>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionAdapter.ViewHolder {
        return when (viewType) {
            kViewTypeHeaderDocPick -> {
                BaseSectionAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_header_picks_doc, parent, false))
            }
            kViewTypeItemDocPick -> {
                DocPickViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_tout_pick_doc, parent, false))
            }
            kViewTypeHeaderPick -> {
                BaseSectionAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_header_picks_section, parent, false))
            }
            else -> {//kViewTypeItemPick
                if (game != null)
                    ToutPickViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_tout_pick, parent, false))
                else
                    ToutPickViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_tout_pick_nobio, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: BaseSectionAdapter.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            kViewTypeHeaderDocPick -> {

            }
            kViewTypeItemDocPick -> {
                // Listeners are reassigned on every bind because holders are recycled, so each
                // lambda captures the pick currently in this row.
                val pick = getItems()[position].content as ToutPick
                val docViewHolder = holder as DocPickViewHolder
                docViewHolder.bind(pick)
                docViewHolder.ivToutImage.setOnClickListener { actionListener?.toutBioRequested(pick) }
                docViewHolder.tvToutBio.setOnClickListener { actionListener?.toutBioRequested(pick) }
                docViewHolder.tvPick.setOnClickListener { actionListener?.docToutPickButtonPressed(pick) }
            }
            kViewTypeHeaderPick -> {
                val headerView = holder.itemView.findViewById<TextView>(R.id.headerTextView)
                val item = getItems()[position].content as String
                headerView.text = item
            }
            kViewTypeItemPick -> {
                val pick = getItems()[position].content as ToutPick
                val toutPickHolder = holder as ToutPickViewHolder
                toutPickHolder.bind(pick, productsMap[pick.ProductID], game != null)
                if (game != null) {
                    toutPickHolder.ivToutImage?.setOnClickListener { actionListener?.toutBioRequested(pick) }
                    toutPickHolder.tvToutBio?.setOnClickListener { actionListener?.toutBioRequested(pick) }
                }
                // The product is looked up when tapped, so a tap after updateWithProducts sees the
                // current map even if the row was not rebound; it may still be null.
                toutPickHolder.btnPurchase.setOnClickListener { actionListener?.pickPurchaseRequested(pick, productsMap[pick.ProductID]) }
                toutPickHolder.btnPickDetail.setOnClickListener { actionListener?.pickDetailsRequested(pick) }
            }
            else -> {

            }
        }
    }

    fun updateWith(toutPicks: List<ToutPick>) {
        getItems().clear()
        // SparseArray keeps its keys in ascending order, so sections come out sorted by key and
        // the -1 external group comes before any larger key.
        val sectionsSparse = SparseArray<MutableList<ToutPick>>()
        for (pick in toutPicks) {
            if (purchasedOnly && !pick.IsPurchased) continue
            if (game != null) {
                val key = if (pick.IsExternal) -1 else pick.LineSubType
                val sectionList = sectionsSparse[key] ?: mutableListOf()
                sectionList.add(pick)
                sectionsSparse.put(key, sectionList)
            } else if (tout != null) {
                val key = pick.LeagueID
                val sectionList = sectionsSparse[key] ?: mutableListOf()
                sectionList.add(pick)
                sectionsSparse.put(key, sectionList)
            }
        }
        // In game mode, an external pick, a LineSubType 2 pick and a LineSubType 1 pick produce:
        // doc header and doc item, then a "Point Spread" header (or "Run Line" when League_2 is 1)
        // and its item, then a "Money Line" header and its item.
        for (index in 0 until sectionsSparse.size()) {
            val key = sectionsSparse.keyAt(index)
            var headerTitle: String? = null
            if (key == -1) {
                getItems().add(BaseSectionAdapter.Item(kViewTypeHeaderDocPick))
            } else {
                if (game != null) {
                    headerTitle = when (key) {
                        1 -> if (game.League_2 == 1) "Run Line" else "Point Spread"
                        2 -> "Money Line"
                        3 -> "Over/Under"
                        else -> null
                    }
                } else if (tout != null) {
                    headerTitle = ApplicationUtils.getLeagueById(LocalStorage.from(SportsLibraryApplication.getContext()).leagues,key)?.Name
                }
                // A key with no title, such as an unmapped subtype or an unknown league, still has
                // its picks added, just without a header row.
                if (headerTitle != null) getItems().add(BaseSectionAdapter.Item(kViewTypeHeaderPick, headerTitle))
            }
            val innerList = sectionsSparse[key]
            for (pick in innerList) {
                if (key == -1) getItems().add(BaseSectionAdapter.Item(kViewTypeItemDocPick, pick))
                else getItems().add(BaseSectionAdapter.Item(kViewTypeItemPick, pick))
            }

        }
        notifyDataSetChanged()
    }

    fun updateWithProducts(productsMap: HashMap<String, ProductDetails>) {
        this.productsMap = productsMap
        // Only rebinds existing rows; the item list itself is unchanged.
        notifyItemRangeChanged(0, this.getItems().size)
    }
}
