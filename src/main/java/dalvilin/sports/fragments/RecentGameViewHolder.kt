/*
 * Fills one row of a team's recent-games list with the game date, a versus marker, the opponent's
 * logo and a result text. The row's color and wording depend on the game's status and on which
 * side the primary team played. The layout binding is created once per holder. bindGame runs again
 * each time the row is recycled, so it sets the result text on every status path.
 */
package dalvilin.sports.fragments

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import dalvilin.sports.R
import dalvilin.sports.databinding.ListItemTeamRecentGameBinding
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils

internal class RecentGameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding: ListItemTeamRecentGameBinding = ListItemTeamRecentGameBinding.bind(itemView)
    fun bindGame(game: Game, primaryTeamId: Int) {
        // Any game whose HomeTeamID differs from primaryTeamId is treated as an away game for the
        // primary team.
        val isPrimaryHome = game.HomeTeamID == primaryTeamId
        // The formatter is built on each bind with the device locale, so the date shows as an
        // abbreviated month and day.
        val sdf = SimpleDateFormat("MMM d", Locale.getDefault())
        binding.tvDate.setText(sdf.format(game.getDisplayDate()))
        // The logo is always the opponent's: the away team's when the primary team is home,
        // otherwise the home team's. The theme flag picks the logo variant.
        if (isPrimaryHome) {
            binding.tvVS.setText(R.string.game_activity_versus)
            UIUtils.displayImage(binding.ivTeamLogo, Functions.getTeamLogoUrlForTheme(
                    itemView.context, game.AwayTeamID, UIUtils.isMaterialDarkTheme(itemView.context)))
        } else {
            binding.tvVS.setText(R.string.versus_symbol)
            UIUtils.displayImage(binding.ivTeamLogo, Functions.getTeamLogoUrlForTheme(
                    itemView.context, game.HomeTeamID, UIUtils.isMaterialDarkTheme(itemView.context)))
        }
        // Status 3: final, 5: postponed, 6: cancelled
        val gameStatus = game.Status
        // Status is nullable; a null status fails every check and falls through to clearing the
        // result text.
        if (gameStatus != null && gameStatus == 3) {
            // An equal score sets neither W nor L, so the row starts with no result text.
            binding.tvResult.setText(null)
            if (isPrimaryHome) {
                // The winner's score is always written first, e.g. home 3, away 1 with the primary
                // team at home gives "W 3-1" in green.
                if (game.HomeScore > game.AwayScore) {
                    binding.tvResult.setText(String.format("W %s-%s", game.HomeScore, game.AwayScore))
                    binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.greenTextColor)))
                } else if (game.AwayScore > game.HomeScore) {
                    // Here the opponent's score leads, so away 4, home 2 with the primary team at
                    // home gives "L 4-2" in red.
                    binding.tvResult.setText(String.format("L %s-%s", game.AwayScore, game.HomeScore))
                    binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.redTextColor)))
                }
            } else {
                // This mirrors the home case from the away side, e.g. home 3, away 1 with the
                // primary team away gives "L 3-1".
                if (game.AwayScore > game.HomeScore) {
                    binding.tvResult.setText(String.format("W %s-%s", game.AwayScore, game.HomeScore))
                    binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.greenTextColor)))
                } else if (game.HomeScore > game.AwayScore) {
                    binding.tvResult.setText(String.format("L %s-%s", game.HomeScore, game.AwayScore))
                    binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.redTextColor)))
                }
            }
        } else if (gameStatus != null && gameStatus == 5) {
            // Postponed and cancelled games show an abbreviation in the theme's primary text color
            // instead of a score.
            binding.tvResult.setText(R.string.abbr_postponed)
            binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.primaryTextColor)))
        } else if (gameStatus != null && gameStatus == 6) {
            binding.tvResult.setText(R.string.abbr_cancelled)
            binding.tvResult.setTextColor(ContextCompat.getColor(itemView.context, SportsUIUtils.getResourceByAttribute(itemView.context, R.attr.primaryTextColor)))
        } else {
            // Any other status shows no result text.
            binding.tvResult.setText(null)
        }
    }

}
