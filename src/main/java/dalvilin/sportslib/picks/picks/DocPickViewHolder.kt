/*
 * Fills a row for one tout pick: the tout image loaded from a URL built on the imageBaseURL string
 * resource, the name, the bio link text, optional promo text, the button label and backgrounds
 * that follow the theme. Adapter calls bind and then attaches click listeners to the exposed
 * image, bio and pick views.
 */
package dalvilin.sportslib.picks.picks

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.util.Locale

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportslib.R
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter
import dalvilin.sportslib.utils.UIUtils

class DocPickViewHolder(itemView: View) : BaseSectionAdapter.ViewHolder(itemView) {
    val parentLayout: ConstraintLayout = itemView.findViewById(R.id.parentLayout)
    val ivToutImage: ImageView = itemView.findViewById(R.id.ivToutImage)
    val tvToutName: TextView = itemView.findViewById(R.id.tvToutName)
    val tvPromoText: TextView = itemView.findViewById(R.id.tvPromoText)
    val tvToutBio: TextView = itemView.findViewById(R.id.tvToutBio)
    val tvPick: TextView = itemView.findViewById(R.id.tvPick)

    fun bind(toutPick: ToutPick) {
        val imageBaseUrl = itemView.resources.getString(R.string.imageBaseURL)
        // For ToutID 42 this gives imageBaseUrl followed by /touts/tout_42.png; Locale.US keeps
        // the number in ASCII digits.
        val toutImageUrl = String.format(Locale.US, "%s/touts/tout_%d.png", imageBaseUrl, toutPick.ToutID)
        // The placeholder is set first so a recycled row does not keep the previous pick's image
        // if the load does not replace it.
        ivToutImage.setImageResource(R.drawable.person)
        UIUtils.displayImage(ivToutImage, toutImageUrl)
        tvToutName.text = toutPick.ToutName
        // A null ToutShortName gives "about me >".
        this.tvToutBio.text = String.format("about %s >", toutPick.ToutShortName ?: "me")
        // Both branches set visibility, so a row hidden for a null promo becomes visible again
        // when recycled for a pick that has one.
        if (toutPick.PromoText == null) this.tvPromoText.visibility = View.GONE
        else {
            this.tvPromoText.visibility = View.VISIBLE
            this.tvPromoText.text = toutPick.PromoText
        }
        // A null title falls back to the free-pick string resource.
        if (toutPick.ToutLinkButtonTitle == null) this.tvPick.text = itemView.context.getString(R.string.picks_activity_free_pick)
        else this.tvPick.text = toutPick.ToutLinkButtonTitle
        val isDarkTheme = UIUtils.isMaterialDarkTheme(itemView.context)
        // Each branch sets all three themed properties, so none carries over from a recycled row.
        if (isDarkTheme) {
            parentLayout.setBackgroundResource(R.drawable.img_doc_bg_dark)
            tvToutName.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_dark))
            tvPick.setBackgroundResource(R.drawable.dr_doc_pick_button_bg_dark)
        } else {
            parentLayout.setBackgroundResource(R.drawable.img_doc_bg_light)
            tvToutName.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_light))
            tvPick.setBackgroundResource(R.drawable.dr_doc_pick_button_bg_light)
        }
    }
}
