/*
 * Base fragment for a team's position-player screen. While started, it collects the view model's
 * UiState mapped to position-player resources and sends each one to the display hooks that
 * subclasses supply. Subclasses can also build clickable player labels that open player details.
 */
package dalvilin.sports.modules.team.positionplayers

import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.PositionPlayers
import dalvilin.sportsdata.network.Resource

abstract class TeamPositionPlayersFragment : Fragment() {

	protected val viewModel by viewModels<ViewModel>()

	protected abstract fun displayPlayers(positionPlayers: List<PositionPlayers>)

	protected abstract fun hideProgress()

	protected abstract fun showProgress()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewLifecycleOwner.lifecycleScope.launch {
			// Bound to the fragment's own lifecycle, not the view's
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Collection starts when the lifecycle reaches STARTED and is cancelled when it
				// falls below STARTED, so a new collector runs after each return to the
				// foreground.
				PositionPlayersMapFlow(viewModel.uiState).collect(PositionPlayersCollector())
			}
		}
	}

	protected fun createPlayerLabel(player: Player): TextView {
		val playerLabel = AppCompatTextView(requireActivity())
		playerLabel.textSize = 15f
		playerLabel.setLines(1)
		// The label shrinks uniformly from 15sp down to 8sp, in 1sp steps, to fit its single line.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
			playerLabel,
			8,
			15,
			1,
			COMPLEX_UNIT_SP)
		playerLabel.setTextColor(
			ContextCompat.getColor(
				requireActivity(),
				SportsUIUtils.getResourceByAttribute(
					context,
					R.attr.primaryTextColor)))
		// With a first name, the label shows its initial and the last name, so "Ana" and "Ruiz"
		// give "A. Ruiz". A null or empty first name shows only the last name.
		if (!player.firstName.isNullOrEmpty())
			playerLabel.text = "${player.firstName.first()}. ${player.lastName}"
		else
			playerLabel.text = player.lastName
		playerLabel.setOnClickListener {
			PlayerDetailsActivity.launch(requireActivity(), player.playerId, viewModel.leagueId)
		}
		return playerLabel
	}

	private inner class PositionPlayersCollector : FlowCollector<Resource<List<PositionPlayers>>> {
		override suspend fun emit(value: Resource<List<PositionPlayers>>) {
			// Loading shows progress. Any other resource hides progress first, then a success
			// displays its data (the !! throws if that data is null) and anything else shows an
			// indefinite snackbar.
			if (value is Resource.Loading) {
				showProgress()
			} else {
				hideProgress()
				if (value is Resource.Success) {
					displayPlayers(value.data!!)
				} else {
					// No snackbar is shown when the fragment currently has no view.
					view?.let {
						Snackbar.make(it, "error loading", Snackbar.LENGTH_INDEFINITE).show()
					}
				}
			}
		}
	}
}
