/*
 * Shows the signed-in user's game picks from the server in a list and sends the changed ones back.
 * onCreate reads the stored account id and builds the web service. loadPicks then fills
 * FWGamePicksAdapter, switching between the progress view, the error panel with Reload, the empty
 * text and the list. The adapter keeps the user's edits in updatedPicksList; savePicks takes the
 * entries flagged HasChanged, posts them as one JSON map and closes with a message for the caller.
 */
package dalvilin.fanwars.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import dalvilin.fanwars.R
import dalvilin.fanwars.adapters.FWGamePicksAdapter
import dalvilin.fanwars.databinding.ActivityFwGamePicksBinding
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The signed-in user's picks for this week's games. Save sends the picks the user changed and
 * returns RESULT_OK with a "message" for the caller to show; leaving without saving returns
 * RESULT_CANCELED.
 */
class FWGamePicksActivity : AppCompatActivity() {

    companion object {
        /** Fan Wars is played on the NFL. */
        private const val LEAGUE_ID = 2
    }

    private lateinit var binding: ActivityFwGamePicksBinding
    private lateinit var webService: WebService
    private val adapter = FWGamePicksAdapter()
    private var authUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityFwGamePicksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)
        ViewInsetUtils.applyNavigationBarBottomPadding(binding.content.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.fw_game_picks_title)

        authUserId = LocalStorage.from(this).getAuthUserId()
        webService = RestClient.getRetrofit(this).create(WebService::class.java)

        binding.content.recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.content.recyclerView.adapter = adapter
        binding.content.btnReload.setOnClickListener { loadPicks() }

        addSaveMenu { savePicks() }

        loadPicks()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun loadPicks() {
        // With no stored account id the screen closes; return finish() compiles because finish()
        // returns Unit.
        val userId = authUserId ?: return finish()
        val content = binding.content
        content.errorLayout.visibility = View.GONE
        content.tvEmpty.visibility = View.GONE
        // The error and empty panels are hidden first, so a Reload after a failure starts from the
        // progress view alone.
        content.progressLayout.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // No week is given here, while FWWeekPicksFragment passes a week number to the
                // same call.
                val picks = webService.getUserGamePicks(userId, LEAGUE_ID, null)
                adapter.updateWith(picks)
                content.tvEmpty.setText(R.string.fw_no_picks)
                // The empty text shows only after a successful load with no picks; on failure it
                // stays hidden and the error panel shows instead.
                content.tvEmpty.visibility = if (picks.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                content.errorLayout.visibility = View.VISIBLE
            }
            // Runs after both success and failure, but is skipped on cancellation because that
            // exception is rethrown.
            content.progressLayout.visibility = View.GONE
        }
    }

    /**
     * Sends every changed pick in one request as {gameID: pickTeamId}; a cleared pick goes as 0.
     */
    private fun savePicks() {
        val userId = authUserId ?: return
        // Only entries flagged HasChanged are sent; with none, save closes without setting a
        // result, so the caller gets RESULT_CANCELED.
        val changed = adapter.updatedPicksList.filter { it.HasChanged }
        if (changed.isEmpty()) {
            finish()
            return
        }

        val picks = HashMap<Int, Int>()
        // A later entry with the same GameID overwrites an earlier one; changes for games 11 and
        // 12 to teams 3 and 0 give {11: 3, 12: 0}.
        changed.forEach { picks[it.GameID] = it.PickTeamID }
        // JSONObjectCreator serializes the map, and the bytes go out labeled
        // application/octet-stream.
        val body = JSONObjectCreator.createJson(picks)!!.toRequestBody("application/octet-stream".toMediaTypeOrNull())

        val dialog = UIUtils.showProgressDialog(this, "")
        lifecycleScope.launch {
            // Only the HTTP status counts: the response body is ignored, and an exception counts
            // as a failed save.
            val saved = try {
                // The server issues the account id as the user's auth token.
                webService.setFWUserGamePick(userId, LEAGUE_ID, userId, body).isSuccessful
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            dialog.dismiss()
            if (saved) {
                // The caller shows this text; this screen only hands it back.
                setResult(RESULT_OK, Intent().putExtra("message", getString(R.string.fw_picks_saved)))
                finish()
            } else {
                UIUtils.showSimpleAlert(this@FWGamePicksActivity, null, getString(R.string.fw_picks_save_error))
            }
        }
    }
}
