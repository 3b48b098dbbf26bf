/*
 * Fills an inflated details layout with a game's venue, location and TV stations, its full-game
 * and halftime odds, and an optional place-bet button. Callers assign the two listener properties
 * and call displayGame for each game to show. The click lambdas read those properties only when a
 * button is clicked, so the listeners can be assigned before or after displayGame.
 */
package dalvilin.sports.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import dalvilin.sports.databinding.LayoutGameDetailsInfoBinding
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

/**
 * Displays general information about the game.
 */
class GameInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * Invoked with null when the place-bet button is clicked; while this is null, clicks do
     * nothing.
     */
    var onClickPlaceBet: BaseItemClickListener<Unit>? = null
    /**
     * Receives 1 from the full-game line button and 3 from the halftime line button.
     */
    var onClickLineHistory: BaseItemClickListener<Int>? = null

    private val binding: LayoutGameDetailsInfoBinding

    init
    {
        // With attachToRoot set to true, the inflated layout becomes a child of this view.
        binding = LayoutGameDetailsInfoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun displayGame(game: Game, useDecimalOdds: Boolean, showPlaceBetButton: Boolean)
    {
        // A missing value shows "-", so text from an earlier call is always overwritten.
        if (game.Venue != null)
            binding.tvVenue.text = game.Venue.toString()
        else
            binding.tvVenue.text = "-"

        if (game.Location != null)
            binding.tvLocation.text = game.Location.toString()
        else
            binding.tvLocation.text = "-"

        if (game.TVStations != null)
            binding.tvTVStations.text = game.TVStations.toString()
        else
            binding.tvTVStations.text = "-"

        // With neither a full-game favorite nor an over/under, every odds section and the bet
        // button are hidden and the method returns early. This happens even when halftime values
        // exist.
        if (game.Favorite == null && game.OverUnder == null)
        {
            binding.layoutOdds.visibility = GONE
            binding.layoutHalftimeOdds.visibility = GONE
            binding.btnPlaceBet.visibility = GONE
            return
        }

        binding.layoutOdds.visibility = VISIBLE
        if (game.Favorite != null)
        {
            // The first argument is false here and true in the halftime branch below.
            binding.tvLine.text = game.getLineText(false, useDecimalOdds)
            binding.btnLineMoves.visibility = VISIBLE
            // Each call sets a new listener, which replaces the one set by the previous call.
            binding.btnLineMoves.setOnClickListener { onClickLineHistory?.onItemClicked(1) }
        }
        else
        {
            binding.tvLine.text = "-"
            binding.btnLineMoves.visibility = GONE
        }

        if (game.OverUnder != null)
        {
            binding.layoutOverUnder.visibility = VISIBLE
            binding.tvOverUnder.text = game.getOverUnderText(false)
        }
        else
        {
            binding.layoutOverUnder.visibility = GONE
        }

        // The halftime section is shown when either halftime value is present, and each missing
        // part is hidden or shown as "-".
        if (game.HalftimeFavorite == null && game.HalftimeOverUnder == null)
        {
            binding.layoutHalftimeOdds.visibility = GONE
        }
        else
        {
            binding.layoutHalftimeOdds.visibility = VISIBLE
            if (game.HalftimeFavorite != null)
            {
                binding.tvHalftimeLine.text = game.getLineText(true, useDecimalOdds)
                binding.btnHalftimeLineMoves.visibility = VISIBLE
                binding.btnHalftimeLineMoves.setOnClickListener { onClickLineHistory?.onItemClicked(3) }
            }
            else
            {
                binding.tvHalftimeLine.text = "-"
                binding.btnHalftimeLineMoves.visibility = GONE
            }

            if (game.HalftimeOverUnder != null)
            {
                binding.layoutHalftimeOverUnder.visibility = VISIBLE
                binding.tvHalftimeOverUnder.text = game.getOverUnderText(true)
            }
            else
            {
                binding.layoutHalftimeOverUnder.visibility = GONE
            }
        }

        // Betting is only offered for games with status 2
        if (showPlaceBetButton && game.Status != null && game.Status == 2)
        {
            binding.btnPlaceBet.visibility = View.VISIBLE
            // The listener's item type is Unit, so no item is passed.
            binding.btnPlaceBet.setOnClickListener { onClickPlaceBet?.onItemClicked(null) }
        }
        else
        {
            binding.btnPlaceBet.visibility = View.GONE
        }
    }
}
