/*
 * Edits a Fan Wars user's name and picture URL, lets the user pick another team, and sends the
 * name and URL to the server. onCreate parses the user from JSON and restores the team and the
 * shown picture URL from saved state when there is one. The team-picker launcher puts a new team
 * into the team field and redraws it, and onSaveInstanceState keeps the team and the URL across
 * recreation. Save, wired through addSaveMenu, needs a stored account id and a non-blank name,
 * runs the update in the lifecycle scope, then either finishes with the server's user or shows an
 * alert.
 */
package dalvilin.fanwars.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.ActivityFwEditProfileBinding
import dalvilin.fanwars.modules.selectteam.FWSelectTeamActivity
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Edits the signed-in user's name and picture (extra "EXTRA_USER", the user as JSON) and opens the
 * team change (extra "EXTRA_TEAM", the user's FWTeam). Save returns RESULT_OK with the saved user
 * as JSON under "EXTRA_USER".
 */
class FWEditProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFwEditProfileBinding
    private lateinit var user: FWUser
    private var team: FWTeam? = null

    /**
     * Registered as a field so it exists before the activity starts, as the result API requires; a
     * canceled result, or one without a team, leaves the current team as it was.
     */
    private val selectTeamLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val newTeam = result.data?.getParcelableExtra<FWTeam>(FWSelectTeamActivity.kExtraUserTeam)
        if (result.resultCode == RESULT_OK && newTeam != null) {
            team = newTeam
            showTeam()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        // When createObject gives no user, the screen closes before any view is inflated.
        val user = JSONObjectCreator.createObject(intent.getStringExtra("EXTRA_USER"), FWUser::class.java)
        if (user == null) {
            finish()
            return
        }
        this.user = user
        // Saved state wins over the intent so that a team picked before recreation survives; a
        // saved null team falls back to the intent's team.
        team = savedInstanceState?.getParcelable("EXTRA_TEAM") ?: intent.getParcelableExtra("EXTRA_TEAM")

        binding = ActivityFwEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.fw_edit_profile_title)

        // Only on first creation: after recreation the EditTexts restore their own typed text,
        // which refilling from user would overwrite.
        if (savedInstanceState == null) {
            binding.etUserName.setText(user.userName)
            binding.etImageUrl.setText(user.imageUrl)
        }
        // After recreation the picture follows the URL field's value kept in onSaveInstanceState,
        // which may differ from the user's stored URL.
        val shownImageUrl = if (savedInstanceState != null) savedInstanceState.getString("EXTRA_IMAGE_URL") else user.imageUrl
        UIUtils.displayImage(binding.ivUserImage, shownImageUrl, R.drawable.blank_avatar_none)
        // The picture follows the URL once the field is left.
        binding.etImageUrl.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                UIUtils.displayImage(binding.ivUserImage, imageUrl(), R.drawable.blank_avatar_none)
            }
        }
        showTeam()

        binding.btnChangeTeam.setOnClickListener {
            selectTeamLauncher.launch(
                Intent(this, FWSelectTeamActivity::class.java).putExtra(FWSelectTeamActivity.kExtraUserTeam, team)
            )
        }

        addSaveMenu { saveProfile() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("EXTRA_TEAM", team)
        // A blank field is saved as null, so after recreation the blank avatar shows.
        outState.putString("EXTRA_IMAGE_URL", imageUrl())
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Trims the field and turns blank into null, so "  " gives null and " a.png " gives "a.png";
     * the preview, the saved state and the request all use it.
     */
    private fun imageUrl(): String? = binding.etImageUrl.text.toString().trim().ifEmpty { null }

    /**
     * Copied to a local val so the null check smart-casts; with no team the name is cleared and
     * the logo is left as it was.
     */
    private fun showTeam() {
        val team = team
        binding.tvTeamName.text = team?.teamName
        if (team != null) {
            UIUtils.displayImage(binding.ivTeamLogo, Functions.getTeamDarkLogoURL(this, team.teamId))
        }
    }

    private fun saveProfile() {
        // Without a stored account id, save does nothing and shows no message.
        val authUserId = LocalStorage.from(this).getAuthUserId() ?: return
        val userName = binding.etUserName.text.toString().trim()
        if (userName.isEmpty()) {
            binding.etUserName.error = getString(R.string.fw_user_name_required)
            return
        }
        val imageUrl = imageUrl()

        UIUtils.hideKeyboard(this)
        val dialog = UIUtils.showProgressDialog(this, "")
        val webService = RestClient.getRetrofit(this).create(WebService::class.java)
        lifecycleScope.launch {
            // A non-2xx response, an empty body or any exception becomes null; cancellation is
            // rethrown so leaving the screen stops the coroutine instead of showing an alert.
            val saved = try {
                val response = webService.updateAuthUser(authUserId, userName, imageUrl)
                if (response.isSuccessful) response.body() else null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            dialog.dismiss()
            if (saved != null) {
                // The caller gets the server's copy of the user, not the edited fields.
                setResult(RESULT_OK, Intent().putExtra("EXTRA_USER", JSONObjectCreator.createJson(saved)))
                finish()
            } else {
                UIUtils.showSimpleAlert(this@FWEditProfileActivity, null, getString(R.string.fw_profile_save_error))
            }
        }
    }
}
