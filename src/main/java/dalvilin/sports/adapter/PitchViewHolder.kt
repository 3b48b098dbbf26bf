/*
 * Shows one baseball pitch in a list row. The number card is coloured by the pitch result. The
 * text gives the pitch number, result, speed with type, and the ball-strike count.
 */
package dalvilin.sports.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.databinding.ListItemBaseballGamePitchBinding
import dalvilin.sportsdata.model.BaseballGamePitch
import dalvilin.sportslib.utils.UIUtils

class PitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Bound once per holder, so each bind call reuses the same views.
     */
    private val binding = ListItemBaseballGamePitchBinding.bind(itemView)

    fun bind(pitch: BaseballGamePitch) {
        val context = itemView.context

        // Exact, case-sensitive text match: Strike and Foul share red, In Play is blue, Ball is
        // green, and any other or null result uses the disabled colour.
        when (pitch.result) {
            "Strike" -> {
                binding.pitchNumberCard.setCardBackgroundColor(
                    UIUtils.getAttributeColor(context, R.attr.redTextColor)
                )
            }
            "Foul" -> {
                binding.pitchNumberCard.setCardBackgroundColor(
                    UIUtils.getAttributeColor(context, R.attr.redTextColor)
                )
            }
            "In Play" -> {
                binding.pitchNumberCard.setCardBackgroundColor(
                    UIUtils.getAttributeColor(context, R.attr.blueTextColor)
                )
            }
            "Ball" -> {
                binding.pitchNumberCard.setCardBackgroundColor(
                    UIUtils.getAttributeColor(context, R.attr.greenTextColor)
                )
            }
            else -> {
                binding.pitchNumberCard.setCardBackgroundColor(
                    UIUtils.getAttributeColor(context, R.attr.disabledTextColor)
                )
            }
        }

        // Truncated to a whole number; a null pitch number sets null text.
        binding.tvPitchNumber.text = pitch.pitchNumber?.toInt()?.toString()
        binding.tvPitchResult.text = pitch.result

        var pitchTypeText = ""
        val velocity = pitch.velocity
        // The type is shown only together with a speed, e.g. 92.7 and Slider give "92 mph Slider";
        // with no speed the text stays empty.
        if (velocity != null) {
            pitchTypeText = "${velocity.toInt()} mph"

            val pitchType = pitch.pitchType
            if (pitchType != null) {
                pitchTypeText = "$pitchTypeText $pitchType"
            }
        }
        binding.tvPitchType.text = pitchTypeText

        // Missing counts show as 0, e.g. balls 3 with no strikes gives "3 - 0".
        val balls = pitch.balls?.toInt() ?: 0
        val strikes = pitch.strikes?.toInt() ?: 0
        binding.tvPitchCount.text = "${balls} - ${strikes}"
    }
}
