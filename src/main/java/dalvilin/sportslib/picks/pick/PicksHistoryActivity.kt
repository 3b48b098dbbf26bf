/*
 * Shows a tout's pick history in a WebView. The page URL is built from the webBaseURL string, the
 * toutID extra and a theme suffix from UIUtils. The progress view is hidden once the page finishes
 * loading. The window is edge to edge, so the root layout and the WebView take the system bar
 * insets as padding.
 */
package dalvilin.sportslib.picks.pick

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import java.util.Locale
import dalvilin.sportslib.R
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

/**
 * A tout's past picks and results, from the web site like the tout's bio. Extras: toutID, toutName.
 */
class PicksHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picks_history)
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout))

        setSupportActionBar(ActivityCompat.requireViewById<Toolbar>(this, R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives 0, which is still put into the URL.
        val toutId = intent.getIntExtra("toutID", 0)
        // A missing name leaves the name part of the title empty.
        supportActionBar?.title = getString(R.string.picks_history_activity_title, intent.getStringExtra("toutName") ?: "")

        val progress = ActivityCompat.requireViewById<View>(this, R.id.progress_circular)
        val webView = ActivityCompat.requireViewById<WebView>(this, R.id.historyWebView)
        ViewInsetUtils.applyNavigationBarBottomPadding(webView)
        // Lets the window background show through the WebView.
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        webView.webViewClient = object : WebViewClient() {
            // Runs after each finished page load, including later navigations; setting GONE again
            // changes nothing.
            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        // Locale.US keeps %d in ASCII digits on any device locale. toutID 42 gives
        // ".../Touts/ToutPickHistory.aspx?toutID=42" followed by the theme string.
        webView.loadUrl(
            String.format(Locale.US, "%s/Touts/ToutPickHistory.aspx?toutID=%d", getString(R.string.webBaseURL), toutId) +
                UIUtils.buildStringForTheme(this)
        )
    }

    /**
     * Up closes this screen instead of navigating to a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
