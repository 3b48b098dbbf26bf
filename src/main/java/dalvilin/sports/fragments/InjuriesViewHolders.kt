package dalvilin.sports.fragments

import android.view.View
import dalvilin.sports.databinding.ListHeaderTeamInjuriesBinding
import dalvilin.sports.databinding.ListItemTeamInjuriesBinding
import dalvilin.sportsdata.data.Player
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter

/** The header row of the injuries table; its columns scroll with the player rows. */
internal class HeaderViewHolder(view: View) : BaseHeaderFooterAdapter.ViewHolder(view) {
    val binding: ListHeaderTeamInjuriesBinding = ListHeaderTeamInjuriesBinding.bind(view)
}

/** One injured player: the name stays put, the detail columns scroll with the header. */
internal class PlayerViewHolder(view: View) : BaseHeaderFooterAdapter.ViewHolder(view) {
    val binding: ListItemTeamInjuriesBinding = ListItemTeamInjuriesBinding.bind(view)

    fun bindItem(player: Player) {
        binding.tvPlayerName.text = player.playerName ?: listOfNotNull(player.firstName, player.lastName).joinToString(" ")
        binding.tvPosition.text = player.position ?: "-"
        binding.tvJerseyNumber.text = if (player.jerseyNumber > 0) player.jerseyNumber.toString() else "-"
        binding.tvHeight.text = player.Height ?: "-"
        binding.tvWeight.text = player.Weight ?: "-"
    }
}
