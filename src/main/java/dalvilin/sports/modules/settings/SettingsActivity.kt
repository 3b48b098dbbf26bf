/*
 * Builds the settings screen and keeps it in step with SettingsViewModel and BillingViewModel.
 * onCreate sets up the layout and starts billing with a product query. It also hosts the Compose
 * theme menu and starts two billing-state collectors that run only while the activity is at least
 * STARTED. Every onResume calls setupOptions, which rebinds all widgets from the view model and
 * reattaches their listeners. One MediaPlayer previews alert sounds in the picker dialog until
 * onDestroy releases it. The theme menu applies the night mode through AppCompatDelegate before it
 * passes the value back to the activity to save.
 */
package dalvilin.sports.modules.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import dalvilin.sports.R
import dalvilin.sports.databinding.ActivitySettingsBinding
import dalvilin.sports.theme.AppTheme
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.picks.BillingViewModel
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils
import java.util.Locale
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SettingsActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code passed to requestPermissions in showAlertSoundDialog and matched in
         * onRequestPermissionsResult, so the sound picker can reopen after the user grants access.
         */
        private const val kRequestReadExternalStorage = 1
    }

    private lateinit var binding: ActivitySettingsBinding
    private val viewModel: SettingsViewModel by viewModels()
    private val billingViewModel: BillingViewModel by viewModels()
    /**
     * One player is reused for every preview. prepareAsync returns at once and the prepared
     * listener starts playback. The completion listener resets the player to idle so the next
     * preview can call setDataSource again.
     */
    private val mediaPlayer = MediaPlayer().apply {
        setOnPreparedListener {
            start()
        }
        setOnCompletionListener {
            reset()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge lets content draw under the status bar, which is why the root layout gets
        // top padding just below.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewInsetUtils.applyStatusBarTopPadding(binding.rootLayout)

        // queryProducts = true makes the billing state fill in productPremium. Until it arrives,
        // the premium collector keeps the remove-ads button disabled.
        billingViewModel.initialize(queryProducts = true)

        val backgroundColor = UIUtils.getAttributeColor(this, R.attr.backgroundCardColor)
        binding.themeSettingsView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not when the
            // view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // The theme is applied inside onSelectTheme, and this callback then stores it
                    // through saveActiveTheme.
                    ThemeSettingsMenu(
                        backgroundColor,
                        { viewModel.saveActiveTheme(it) }
                    )
                }
            }
        }

        setSupportActionBar(binding.toolbar)

        // Shared with the purchase collector so the progress dialog shown while loading can be dismissed later
        val dialog = Ref.ObjectRef<AlertDialog>()

        lifecycleScope.launch {
            // Both child collectors are cancelled when the activity drops below STARTED and are
            // launched again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null product details disable and dim the remove-ads button, and non-null
                    // details enable it.
                    billingViewModel.uiState.map { it.productPremium }.collect(
                        SettingsActivityPremiumCollector(binding)
                    )
                }
                launch {
                    // This collector shares the dialog reference so that a Success or Error
                    // emission can dismiss the progress dialog opened by a Loading emission.
                    billingViewModel.uiState.map { it.purchaseResult }.collect(
                        SettingsActivityPurchaseCollector(dialog, binding, this@SettingsActivity, viewModel)
                    )
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Running setup on every resume refreshes values changed elsewhere, such as the league
        // count after LeagueEditActivity or state after the system notification settings.
        setupOptions()
    }

    private fun setupOptions() {
        // Before Android 8.0 the label shows the title of the stored sound key. If the key is not
        // among soundOptions, find yields null and the label is empty. From 8.0 on the label is
        // always cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding.tvAlertSound.text = viewModel.soundOptions.find { it.first == viewModel.alertSound }?.second
        }
        else {
            binding.tvAlertSound.text = null
        }
        binding.layoutAlertSound.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent()
                // The action becomes ACTION_APP_NOTIFICATION_SETTINGS, and the also block adds
                // this package as EXTRA_APP_PACKAGE in the same step, so the system screen opens
                // on this app.
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS.also { intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName) }
                startActivity(intent)
            }
            else {
                showAlertSoundDialog()
            }
        }
        // The switch state is set before its listener is attached, so on the first pass the
        // assignment does not write back to the view model.
        binding.switchVibrate.isChecked = viewModel.vibrate
        binding.switchVibrate.setOnCheckedChangeListener { _, isChecked ->
            viewModel.vibrate = isChecked
        }
        // Alerts are deleted only after the user confirms with Yes. No does nothing.
        binding.btnDeleteAlerts.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.settings_activity_clear_alerts)
                .setMessage(R.string.settings_activity_clear_alerts_message)
                .setNegativeButton(R.string.no) { _, _ -> }
                .setPositiveButton(R.string.yes) { _, _ ->
                    deleteAlerts()
                }
                .show()
        }

        if (ApplicationUtils.isAllSportsApp()) {
            binding.layoutLeagueSettings.visibility = View.VISIBLE
            // The count is formatted with Locale.US, so 5 active leagues shows as "5 leagues
            // selected".
            binding.tvActiveLeagues.text = String.format(Locale.US, "%d leagues selected", viewModel.getActiveLeagues())
            binding.layoutLeagueEdit.setOnClickListener { startActivity(Intent(this@SettingsActivity, LeagueEditActivity::class.java)) }
        } else {
            binding.layoutLeagueSettings.visibility = View.GONE
        }

        binding.switchDetailedGame.isChecked = viewModel.detailedGame
        binding.switchDetailedGame.setOnCheckedChangeListener { _, isChecked ->
            viewModel.detailedGame = isChecked
        }

        binding.switchKeepScreenOn.isChecked = viewModel.keepScreenOn
        binding.switchKeepScreenOn.setOnCheckedChangeListener { _, isChecked ->
            viewModel.keepScreenOn = isChecked
        }

        binding.btnViewOddsFormatDescription.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.settings_activity_odds_format)
                .setMessage(Html.fromHtml(getString(R.string.settings_activity_odds_format_description), Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton("OK") { _, _ -> }
                .show()
        }

        // Odds format is stored as an int: 1 selects US, and every other value shows decimal. The
        // listener below writes only 1 or 2.
        if (viewModel.getOddsFormat() == 1) {
            binding.buttonGroupOddsFormat.check(R.id.btnOddsFormatUS)
        }
        else {
            binding.buttonGroupOddsFormat.check(R.id.btnOddsFormatDec)
        }

        binding.buttonGroupOddsFormat.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.btnOddsFormatUS) {
                viewModel.setOddsFormat(1)
            }
            else {
                viewModel.setOddsFormat(2)
            }
        }

        // Remove ads appears only for non-premium users of the all-sports app. A tap does nothing
        // while product details are still null.
        if (!viewModel.isPremium && ApplicationUtils.isAllSportsApp()) {
            binding.btnRemoveAds.visibility = View.VISIBLE
            binding.btnRemoveAds.setOnClickListener {
                val productPremium = billingViewModel.uiState.value.productPremium
                if (productPremium != null)
                    billingViewModel.launchPurchaseFlow(this, productPremium)
            }
        }
        else {
            binding.btnRemoveAds.visibility = View.GONE
        }

        // The privacy button is shown only when ConsentManager reports that privacy options are
        // required.
        if (ConsentManager.isPrivacyOptionsRequired()) {
            binding.btnPrivacySettings.visibility = View.VISIBLE
            binding.btnPrivacySettings.setOnClickListener {
                ConsentManager.showPrivacyOptionsForm(this)
            }
        }
        else { binding.btnPrivacySettings.visibility = View.GONE }
    }

    /**
     * Opens the single-choice sound picker only if read-storage permission is granted, since sound
     * keys containing "/" are parsed as URIs. Otherwise it requests the permission, and
     * onRequestPermissionsResult calls back here when it is granted.
     */
    private fun showAlertSoundDialog() {
        val readStoragePermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (readStoragePermission == PackageManager.PERMISSION_GRANTED) {
            // -1 means no option was tapped, so OK keeps the stored sound unchanged.
            var alertSoundIndexResult = -1

            val options = viewModel.soundOptions.map { it.first }
            val optionTitles = viewModel.soundOptions.map { it.second }

            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.settings_activity_alert_sound)
                .setNeutralButton("Cancel") { _, _ ->
                }
                .setPositiveButton("OK") { _, _ ->

                    if (alertSoundIndexResult != -1) {
                        val indexData = viewModel.soundOptions[alertSoundIndexResult]
                        viewModel.alertSound = indexData.first
                        binding.tvAlertSound.text = indexData.second
                    }
                }
                .setSingleChoiceItems(optionTitles.toTypedArray(), options.indexOf(viewModel.alertSound)) { _, index ->
                    alertSoundIndexResult = index
                    // Each tap plays a preview. "default" plays the system default notification
                    // sound, a key containing "/" is parsed as a URI, "none" stays silent, and any
                    // other key is looked up as a raw resource of this package.
                    val alertSound = viewModel.soundOptions[index].first

                    if (alertSound == "default") {
                        // reset puts the player back in the idle state, because setDataSource is
                        // only accepted there, even if a preview is still playing.
                        mediaPlayer.reset()
                        mediaPlayer.setDataSource(this@SettingsActivity, Settings.System.DEFAULT_NOTIFICATION_URI)
                        mediaPlayer.prepareAsync()
                    }
                    else if (alertSound.contains("/")) {
                        mediaPlayer.reset()
                        mediaPlayer.setDataSource(this@SettingsActivity, Uri.parse(alertSound))
                        mediaPlayer.prepareAsync()
                    }
                    else if (alertSound != "none") {
                        val soundRawDes = resources.openRawResourceFd(
                            resources.getIdentifier(alertSound, "raw", packageName))
                        if (soundRawDes != null) {
                            mediaPlayer.reset()
                            mediaPlayer.setDataSource(soundRawDes.fileDescriptor, soundRawDes.startOffset, soundRawDes.declaredLength)
                            // The asset descriptor is closed right after setDataSource, before
                            // prepareAsync.
                            soundRawDes.close()
                            mediaPlayer.prepareAsync()
                        }
                    }
                }
                .show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), kRequestReadExternalStorage)
        }
    }

    private fun deleteAlerts() {
        // Shows a progress dialog with an empty message and dismisses it when the LiveData from
        // deleteAlerts emits. It shows a failure message only when the result is false.
        val dialog = UIUtils.showProgressDialog(this, "")
        viewModel.deleteAlerts().observe(this) {
            dialog.dismiss()

            if (!it) {
                UIUtils.showMessage(this,
                    R.string.settings_activity_clear_alerts_fail)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only this activity's own request code is handled, and it returns without calling super.
        // An empty result array, as when the request is cancelled, or a denial leaves the picker
        // closed.
        when (requestCode) {
            kRequestReadExternalStorage -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showAlertSoundDialog()
                }
                return
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/**
 * Shows the current night mode as a clickable row. A tap opens a dropdown with system default,
 * light and dark entries, and picking one goes through onSelectTheme.
 */
@Composable
fun ThemeSettingsMenu(cardColor: Int, onChangeTheme:(theme:Int)->Unit) {
    // remember keeps the open or closed state across recompositions of this row.
    val expanded = remember { mutableStateOf(false) }
    // The mode is read from AppCompatDelegate on each composition, not from the view model, so the
    // label reflects the mode actually applied.
    val currentTheme = AppCompatDelegate.getDefaultNightMode()
    // The first padding sits outside clickable and is not part of the touch area. Only the inner
    // 4dp padding is.
    Row(modifier = Modifier
        .background(Color(cardColor))
        .padding(0.dp, 8.dp, 0.dp, 8.dp)
        .clickable {
            expanded.value = true
        }
        .padding(0.dp, 4.dp, 0.dp, 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Any mode other than NO or YES, such as MODE_NIGHT_FOLLOW_SYSTEM, is labelled "Default".
        val themStringId = when (currentTheme) {
            AppCompatDelegate.MODE_NIGHT_NO -> "Light"
            AppCompatDelegate.MODE_NIGHT_YES -> "Dark"
            else -> "Default"
        }
        Text(themStringId, modifier = Modifier
            .padding(0.dp, 0.dp, 6.dp, 0.dp)
            .width(64.dp), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, textAlign = TextAlign.Center)
        Icon(painterResource(dalvilin.sports.R.drawable.baseline_unfold_more_24), contentDescription = null)
        if (expanded.value){
            DropdownMenu(true, onDismissRequest = {expanded.value = false}, modifier = Modifier.width(200.dp).background(MaterialTheme.colorScheme.primaryContainer)) {
                // System default is marked active under the same fallback rule as the label: the
                // mode is neither YES nor NO.
                DropdownMenuItem(text = { ThemeMenuItem("System default",null, currentTheme != AppCompatDelegate.MODE_NIGHT_YES && currentTheme != AppCompatDelegate.MODE_NIGHT_NO) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) })
                HorizontalDivider()
                DropdownMenuItem(text = {ThemeMenuItem("Light",dalvilin.sports.R.drawable.phone_light, currentTheme == AppCompatDelegate.MODE_NIGHT_NO) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_NO) })
                HorizontalDivider()
                DropdownMenuItem(text = {ThemeMenuItem("Dark",dalvilin.sports.R.drawable.phone_dark, currentTheme == AppCompatDelegate.MODE_NIGHT_YES) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_YES) })
            }
        }
    }
}
/**
 * Applies the mode first, then closes the menu, and only then passes the mode to the callback that
 * stores it.
 */
private fun onSelectTheme(onChangeTheme:(theme:Int)->Unit, expanded:MutableState<Boolean>, theme:Int){
    AppCompatDelegate.setDefaultNightMode(theme)
    expanded.value = false
    onChangeTheme(theme)
}

@Composable
fun ThemeMenuItem(title: String, icon: Int?, isActive: Boolean){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 4.dp, 0.dp, 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 16dp box is always laid out, so titles line up whether or not the check mark is
        // drawn.
        Box(modifier = Modifier
            .padding(0.dp, 0.dp, 4.dp, 0.dp)
            .size(16.dp), contentAlignment = Alignment.TopStart){
            if (isActive)
                Icon(painterResource(dalvilin.sports.R.drawable.baseline_check_black_24), contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
        }
        Text(
            title, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp
        )
        if (icon != null)
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.width(24.dp))
    }
}
