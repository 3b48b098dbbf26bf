/*
 * Hosts the pre-game Compose screen inside a Fragment and turns the screen's user actions into
 * activity launches, browser links and dialogs. The screen and this fragment share a
 * GameActivityViewModel scoped to the host activity, which supplies the game resource, the league
 * and the outbound URLs. The callbacks built here read the game through currentGame only when a
 * click happens, so most actions do nothing until the game resource is a Success with data. Once
 * that data arrives, a hint toast is shown, guarded by a flag kept in the shared view model.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dalvilin.fanwars.modules.dashboard.FWDashboardActivity
import dalvilin.sports.R
import dalvilin.sports.activities.PlayoffBracketActivity
import dalvilin.sports.modules.event.game.lineup.BaseballLineupsActivity
import dalvilin.sports.modules.event.pregame.PreGameCallbacks
import dalvilin.sports.modules.event.pregame.PreGameDetailsScreen
import dalvilin.sports.modules.insideedge.reasons.InsideEdgeReasonsActivity
import dalvilin.sports.modules.line.LineHistoryActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.theme.AppTheme
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.utils.UIUtils

/**
 * Pre-game details screen.
 * Shows the PreGameDetailsScreen composable and handles activity launches and dialogs via Fragment context.
 */
class PreGameDetailsFragment : Fragment() {

    /**
     * Scoped to the host activity, so any fragment of the same activity that asks for this type
     * gets this same instance, including its game data and hint flag.
     */
    private val activityViewModel: GameActivityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment, so the composition lives and dies with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    PreGameDetailsScreen(
                        activityViewModel = activityViewModel,
                        callbacks = buildCallbacks()
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the one-shot "tap home/away for details" hint once the game data is present.
        activityViewModel.game.observe(viewLifecycleOwner) { resource ->
            if (resource is Resource.Success<*> && resource.data != null) {
                // This runs on every Success emission with data, so the flag check inside the
                // method is what limits the hint to a single showing.
                maybeShowTeamDetailsToast()
            }
        }
    }

    /**
     * Null while the resource is loading, failed, or a Success with null data; the cast assumes
     * that Success data is a Game.
     */
    private val currentGame: Game?
        get() = (activityViewModel.game.value as? Resource.Success<*>)?.data as Game?

    private fun buildCallbacks() = PreGameCallbacks(
        onTeamClick = { isHome ->
            currentGame?.let { loadTeamActivity(it, isHome) }
        },
        onMakePicks = {
            currentGame?.let {
                val intent = Intent(activity, PicksActivity::class.java)
                // The game is passed to the picks screen as JSON text in the extra.
                intent.putExtra("EXTRA_EVENT", it.toJson())
                startActivity(intent)
            }
        },
        onBuyTickets = { useGametime ->
            onBuyTickets(useGametime)
        },
        onBaseballLineups = {
            currentGame?.let {
                BaseballLineupsActivity.launch(
                    requireActivity(),
                    it,
                    activityViewModel.league
                )
            }
        },
        onLineHistory = {
            currentGame?.let { loadLineHistory(it) }
        },
        onPlaceBet = {
            onPlaceBet()
        },
        onPlayoffBracket = {
            onPlayoffs()
        },
        onPlayerClick = { playerId ->
            showPlayerDialog(playerId)
        },
        onPostGame = {
            startActivity(Intent(activity, FWDashboardActivity::class.java))
        },
        onInsideEdgeReasons = {
            currentGame?.let { onInsideEdgeReasons(it) }
        },
        onInvalidPickTeamId = { message ->
            showPickError(message)
        }
    )

    /**
     * The displayed name prefers the full name and falls back to the short name when it is null,
     * while the nickname extra is always the short name. For example, a home team with a null
     * HomeTeamFullName sends HomeTeamName as both teamName and teamNickname.
     */
    private fun loadTeamActivity(game: Game, isHomeTeam: Boolean) {
        val teamId: Int
        val teamName: String
        val sortName: String
        if (isHomeTeam) {
            teamId = game.HomeTeamID
            teamName = game.HomeTeamFullName ?: game.HomeTeamName
            sortName = game.HomeTeamName
        } else {
            teamId = game.AwayTeamID
            teamName = game.AwayTeamFullName ?: game.AwayTeamName
            sortName = game.AwayTeamName
        }
        val intent = Intent(activity, TeamActivity::class.java).apply {
            putExtra("leagueID", game.League_2)
            putExtra("teamID", teamId)
            putExtra("teamName", teamName)
            putExtra("teamNickname", sortName)
        }
        startActivity(intent)
    }

    private fun loadLineHistory(game: Game) {
        LineHistoryActivity.start(requireActivity(), activityViewModel.league.LeagueID, 0, game)
    }

    private fun showPlayerDialog(playerId: Int) {
        PlayerDetailsActivity.launch(requireActivity(), playerId, activityViewModel.league.LeagueID)
    }

    private fun onBuyTickets(useGametime: Boolean) {
        // Returns early when there is no game, even on the gametime branch, which never uses it;
        // either branch silently does nothing when its URL is null.
        val game = currentGame ?: return
        if (useGametime) {
            activityViewModel.gameTimeURL?.let { url ->
                UIUtils.sendLinkToCustomTabs(requireContext(), url)
            }
        } else {
            activityViewModel.ticketNetworkURL?.let { ticketUrl ->
                val searchUrl = String.format(
                    "http://m.ticketnetwork.com/find-tickets?searchValue=%s+%s",
                    Uri.encode(game.AwayTeamName), Uri.encode(game.HomeTeamName)
                )
                // The search URL is encoded a second time as the u query parameter of
                // ticketNetworkURL. For example, the team name "Red Sox" becomes Red%20Sox inside
                // the search URL, and that %20 becomes %2520 once the whole search URL is encoded.
                val url = String.format("%s?u=%s", ticketUrl, Uri.encode(searchUrl))
                UIUtils.sendLinkToCustomTabs(requireContext(), url)
            }
        }
    }

    private fun onPlaceBet() {
        activityViewModel.placeBetURL?.let { url ->
            val pm = requireActivity().packageManager
            // When the package named here has a launch activity, it is opened instead of the URL;
            // the web fallback runs only when no launch intent exists, and neither runs when
            // placeBetURL is null.
            val intent = pm.getLaunchIntentForPackage("com.deportes")
            if (intent != null) {
                startActivity(intent)
            } else {
                UIUtils.sendLinkToCustomTabs(activity, url)
            }
        }
    }

    private fun onPlayoffs() {
        val league = activityViewModel.league
        val intent = Intent(requireActivity(), PlayoffBracketActivity::class.java).apply {
            // The season and league come from the shared view model rather than the game, so this
            // action works even before the game has loaded.
            putExtra("playoffSeason", league.PlayoffSeason)
            putExtra("leagueID", league.LeagueID)
        }
        startActivity(intent)
    }

    private fun onInsideEdgeReasons(game: Game) {
        InsideEdgeReasonsActivity.launch(requireActivity(), game.GameID, game.AwayTeamID, game)
    }

    private fun showPickError(message: String) {
        val context = requireActivity()
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.error)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun maybeShowTeamDetailsToast() {
        // The flag lives in the activity-scoped view model, so the hint does not reappear when
        // this fragment's view is recreated while that view model is alive.
        if (activityViewModel.teamDetailsMessageShown) return
        // The same up-arrow character is passed as both format arguments.
        val uArrow = '\u2b06'
        var message = String.format(
            getString(R.string.game_details_fragment_tap_team_details), uArrow, uArrow
        )
        val toastOffset: Int
        // League 1 gets the extra player hint appended and a larger top offset.
        if (activityViewModel.league.LeagueID == 1) {
            message += getString(R.string.game_details_fragment_tap_player_details)
            toastOffset = 340
        } else {
            toastOffset = 300
        }
        val toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG)
        // The offset is given in dp and converted to pixels by density; for example, 340 at
        // density 2.0 gives 680 px from the top.
        toast.setGravity(Gravity.TOP, 0, (toastOffset * requireActivity().resources.displayMetrics.density).toInt())
        toast.show()
        // The flag is set after showing, so any later Success emission returns at the check above.
        activityViewModel.teamDetailsMessageShown = true
    }
}
