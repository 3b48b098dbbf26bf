package dalvilin.fanwars.modules.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import dalvilin.fanwars.activity.base.FragmentProtocol
import dalvilin.fanwars.databinding.FragmentFwListBinding
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A dashboard page that loads one list: progress while loading, an error panel with Reload when
 * the load fails, an empty text when there is nothing to show.
 */
abstract class FWListFragment : Fragment() {

    companion object {
        /** Fan Wars is played on the NFL. */
        const val LEAGUE_ID = 2
        const val EXTRA_USER = "EXTRA_USER"
        const val EXTRA_TEAM = "EXTRA_TEAM"
        const val EXTRA_WEEK = "EXTRA_WEEK"
    }

    private var _binding: FragmentFwListBinding? = null
    protected val binding get() = _binding!!

    protected val webService: WebService by lazy {
        RestClient.getRetrofit(requireContext()).create(WebService::class.java)
    }

    private var loadJob: Job? = null

    /** The toolbar title while this page shows. */
    protected abstract fun title(): String?

    /** Loads the page's data into its list. Throws when it can't be loaded. */
    protected abstract suspend fun load()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFwListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        binding.btnReload.setOnClickListener { reload() }
        reload()
    }

    override fun onStart() {
        super.onStart()
        (activity as? FragmentProtocol)?.onFragmentStarted(title(), false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun reload() {
        loadJob?.cancel()
        binding.errorLayout.visibility = View.GONE
        binding.tvEmpty.visibility = View.GONE
        binding.progressLayout.visibility = View.VISIBLE
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val loaded = try {
                load()
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            binding.progressLayout.visibility = View.GONE
            binding.errorLayout.visibility = if (loaded) View.GONE else View.VISIBLE
        }
    }

    /** Shows text in place of an empty list. */
    protected fun showEmpty(isEmpty: Boolean, text: Int) {
        binding.tvEmpty.setText(text)
        binding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
