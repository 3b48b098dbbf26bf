/*
 * Shows a dialog for one game that compares the away and home teams by how many reasons back each
 * side, as counts and percentage bars. newInstance stores the pick and game as JSON strings in the
 * arguments, and onActivityCreated parses them back before filling the views, so the dialog must
 * be built through newInstance. The view model supplies the line text and an observable load of
 * the reason counts, whose arrival hides the spinner. The pick button closes the dialog and opens
 * PicksActivity on this pick.
 */
package dalvilin.sports.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import dalvilin.sports.databinding.FragmentGameReasonsPickViewBinding
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.utils.UIUtils

class GameReasonsPickView : DialogFragment() {

    companion object {
        @JvmStatic fun newInstance(toutPick: ToutPick, game: Game): GameReasonsPickView {
            val fragment = GameReasonsPickView()
            val bundle = Bundle().apply {
                putString("tout_pick", JSONObjectCreator.createJson(toutPick))
                putString("game", game.toJson())
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var toutPick : ToutPick
    private lateinit var game : Game

    private var _binding: FragmentGameReasonsPickViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel : GameReasonsPickViewViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGameReasonsPickViewBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Expects both keys written by newInstance; the parsed pick is needed later by the button
        // listener.
        toutPick = JSONObjectCreator.createObject(arguments?.getString("tout_pick"), ToutPick::class.java)
        game = Game.fromJson(arguments?.getString("game"))

        binding.tvAwayTeamName.text = game.AwayTeamName
        binding.tvHomeTeamName.text = game.HomeTeamName
        binding.tvLine.text = viewModel.getLineText(game)
        UIUtils.displayImage(binding.ivAwayTeamLogo,  dalvilin.sportsdata.utilities.Functions.getTeamDarkLogoURL(requireContext(), game.AwayTeamID))
        UIUtils.displayImage(binding.ivHomeTeamLogo,  Functions.getTeamDarkLogoURL(requireContext(), game.HomeTeamID))

        // The observer ignores the emitted value and reads the counts from the view model's fields
        // instead.
        viewModel.getReasonsCountsForGame(game).observe(viewLifecycleOwner) {
            binding.progressBarLoading.visibility = View.GONE
            binding.tvAwayReasonsCount.text = viewModel.awayReasonsCount.toString()
            binding.tvHomeReasonsCount.text = viewModel.homeReasonsCount.toString()
            // Shares are truncated to whole percents: away 1 and home 2 give 33 and 66, so the
            // bars may total under 100.
            val totalReasons = viewModel.awayReasonsCount + viewModel.homeReasonsCount
            if (totalReasons > 0) {
                binding.progressAwayReasons.progress = ((viewModel.awayReasonsCount / totalReasons.toFloat()) * 100).toInt()
                binding.progressHomeReasons.progress = ((viewModel.homeReasonsCount / totalReasons.toFloat()) * 100).toInt()
            } else {
                binding.progressAwayReasons.progress = 0
                binding.progressHomeReasons.progress = 0
            }
        }

        binding.btnReasonsPick.setOnClickListener {
            dismiss()
            startActivity(Intent(requireActivity(), PicksActivity::class.java).apply {
                putExtra("toutID", 9)
                putExtra("kFeaturedPickID", toutPick.ToutPickID)
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog as wide as the screen, with its height following the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held after the view goes away.
        _binding = null
    }

}
