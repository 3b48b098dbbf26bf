/*
 * Shows the server's live game tracker page for one game in a WebView, titled "away @ home". The
 * URL is built from the web base URL resource, the game id, an Android platform flag and the theme
 * string from SportsUIUtils. A progress bar is shown until the WebView reports the page finished,
 * when the WebView is made visible.
 */
package dalvilin.sports.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.core.widget.ContentLoadingProgressBar
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

/**
 * The server's live game tracker page for one game. Extras: "gameID", "awayTeamName" and
 * "homeTeamName" (the title).
 */
class LiveGameTrackerActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_game_tracker)
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout))

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing team name becomes empty; with only the home name "Lakers" the title reads " @
        // Lakers".
        supportActionBar?.title = String.format(
            Locale.getDefault(), "%s @ %s",
            intent.getStringExtra("awayTeamName") ?: "", intent.getStringExtra("homeTeamName") ?: ""
        )

        // Defaults to 0 when the extra is absent, and the page is still requested with that id.
        val gameId = intent.getIntExtra("gameID", 0)
        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progressBar)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // This can fire more than once for one load, for example after redirects. Repeating it
            // only re-shows the view and hides the bar again.
            override fun onPageFinished(view: WebView?, url: String?) {
                webView.visibility = View.VISIBLE
                progressBar.hide()
            }
        }
        // ContentLoadingProgressBar waits a short delay before appearing, so a fast page may
        // finish without the bar ever showing.
        progressBar.show()
        webView.loadUrl(
            "${getString(R.string.webBaseURL)}/LiveGameTracker.aspx?gameID=$gameId&platform=android" +
                SportsUIUtils.buildStringForTheme(this)
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
