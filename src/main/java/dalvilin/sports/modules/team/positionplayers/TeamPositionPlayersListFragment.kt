/*
 * Builds the roster view in code: a vertical list inside a scroll view, with a centred progress
 * spinner layered over it in a frame. The base fragment drives it through displayPlayers,
 * showProgress and hideProgress. newInstance packs the league and team ids as arguments for the
 * view model to read.
 */
package dalvilin.sports.modules.team.positionplayers

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import dalvilin.sportsdata.model.PositionPlayers

/**
 * The team's roster as a list: each position's name, then a label per player (a tap opens the
 * player). Reads the arguments "leagueID" and "teamID" through its view model.
 */
class TeamPositionPlayersListFragment : TeamPositionPlayersFragment() {

	private lateinit var list: LinearLayout
	private lateinit var progress: ProgressBar

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val context = requireContext()
		// These paddings are raw pixel values, not dp.
		list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 16, 32, 16) }
		progress = ProgressBar(context)
		return FrameLayout(context).apply {
			addView(ScrollView(context).apply { addView(list) })
			addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
		}
	}

	override fun displayPlayers(positionPlayers: List<PositionPlayers>) {
		// Clearing first means a second call replaces the roster instead of appending to it.
		list.removeAllViews()
		for (position in positionPlayers) {
			list.addView(TextView(requireContext()).apply {
				text = position.Position
				setTypeface(typeface, Typeface.BOLD)
				setPadding(0, 24, 0, 8)
			})
			// A position whose Players is null shows only its header.
			position.Players?.forEach { list.addView(createPlayerLabel(it)) }
		}
	}

	override fun hideProgress() {
		progress.visibility = View.GONE
	}

	override fun showProgress() {
		progress.visibility = View.VISIBLE
	}

	companion object {
		/**
		 * These keys must match the ones the positionplayers ViewModel reads from its
		 * SavedStateHandle.
		 */
		fun newInstance(leagueId: Int, teamId: Int) =
			TeamPositionPlayersListFragment().apply { arguments = bundleOf("leagueID" to leagueId, "teamID" to teamId) }
	}
}
