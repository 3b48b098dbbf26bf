/*
 * Holds the views of one pick row and fills them from a ToutPick and optional billing
 * ProductDetails. bind shows either the tout's image, name and bio or the matchup. It then builds
 * a star and line-type summary. Finally it reveals either the purchased pick text or a purchase
 * button, whose label and enabled state depend on whether the pick is a platform product with
 * known details.
 */
package dalvilin.sportslib.picks.picks

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.billingclient.api.ProductDetails
import com.google.android.material.button.MaterialButton

import java.util.Locale

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportslib.R
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter
import dalvilin.sportslib.utils.UIUtils

internal class ToutPickViewHolder(itemView: View) : BaseSectionAdapter.ViewHolder(itemView) {
    val tvTitle: TextView
    /**
     * Nullable because a layout may omit the image and bio views; bind reaches both only through
     * safe calls.
     */
    val ivToutImage: ImageView?
    val tvToutName: TextView
    val tvStars: TextView
    val tvToutBio: TextView?
    val tvPick: TextView
    val btnPickDetail: TextView
    val btnPurchase: MaterialButton

    init {
        tvTitle = itemView.findViewById(R.id.tvTitle)
        ivToutImage = itemView.findViewById(R.id.ivToutImage)
        tvToutName = itemView.findViewById(R.id.tvToutName)
        tvStars = itemView.findViewById(R.id.tvStars)
        tvToutBio = itemView.findViewById(R.id.tvToutBio)
        tvPick = itemView.findViewById(R.id.tvPick)
        btnPickDetail = itemView.findViewById(R.id.btnPickDetail)
        btnPurchase = itemView.findViewById(R.id.btnPurchase)
    }

    fun bind(toutPick: ToutPick, product: ProductDetails?, displayGame: Boolean) {
        if (toutPick.Title != null) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = toutPick.Title
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout, so rows with and
            // without a title line up.
            tvTitle.visibility = View.INVISIBLE
            tvTitle.text = null
        }

        if (displayGame) {
            // For ToutID 12 the URL is the imageBaseURL string followed by "/touts/tout_12.png";
            // Locale.US keeps the digits ASCII.
            val toutImageUrl = String.format(
                Locale.US, "%s/touts/tout_%d.png",
                itemView.resources.getString(R.string.imageBaseURL),
                toutPick.ToutID
            )

            // The placeholder is set before displayImage, so the row shows the default person
            // image until displayImage replaces it.
            ivToutImage?.setImageResource(R.drawable.person)
            UIUtils.displayImage(ivToutImage, toutImageUrl)
            tvToutName.text = toutPick.ToutName
            tvToutBio?.text = String.format(itemView.context.getString(R.string.picks_activity_about_bio), toutPick.ToutShortName)
        } else {
            // Without the tout view, the name field shows the matchup instead; away "A" and home
            // "B" give "A @ B".
            tvToutName.text = String.format("%s @ %s", toutPick.AwayTeamName, toutPick.HomeTeamName)
        }

        val builder = StringBuilder()
        // StarValue 3, LineSubType 1 and LeagueID 1 give "3-star pick on run line"; an unmatched
        // LineSubType leaves just "3-star pick on ".
        builder.append(String.format(Locale.getDefault(),"%d-star pick on ", toutPick.StarValue))
        // line sub type: 1 = spread, 2 = money line, 3 = over/under
        when (toutPick.LineSubType) {
            1 -> if (toutPick.LeagueID == 1) {
                builder.append("run line")
            } else {
                builder.append("point spread")
            }

            2 -> builder.append("money line")
            3 -> builder.append("over/under")
        }
        tvStars.text = builder.toString()

        // Once purchased, the pick text and detail button replace the purchase button; otherwise
        // they are removed with GONE.
        if (toutPick.IsPurchased) {
            btnPurchase.visibility = View.GONE

            tvPick.visibility = View.VISIBLE
            tvPick.text = toutPick.PickText

            btnPickDetail.visibility = View.VISIBLE
        } else {
            btnPurchase.visibility = View.VISIBLE

            tvPick.visibility = View.GONE

            btnPickDetail.visibility = View.GONE

            // With ProductDetails the button shows the one-time offer's formatted price; without
            // them it is disabled and blank.
            if (toutPick.PlatformProduct) {
                if (product != null) {
                    btnPurchase.isEnabled = true
                    btnPurchase.text = product.oneTimePurchaseOfferDetails?.formattedPrice
                } else {
                    btnPurchase.isEnabled = false
                    btnPurchase.text = null
                }
            } else {
                // Non-platform picks need no ProductDetails and show the free label string,
                // enabled.
                btnPurchase.isEnabled = true
                btnPurchase.setText(R.string.picks_activity_free)
            }
        }
    }
}
