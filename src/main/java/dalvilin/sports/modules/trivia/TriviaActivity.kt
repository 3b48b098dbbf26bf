/*
 * Shows one trivia question at a time with a reveal-answer step, and may show an interstitial ad
 * between questions. Every fetch goes through getTriviaQuestion: it clears the screen, asks the
 * ViewModel for a fresh LiveData, and then either renders the question or offers a reload. The
 * question count and the loaded ad live in the ViewModel, so they survive the activity being
 * recreated. A local broadcast about ad consent prompts the ViewModel to retry an ad load it had
 * put off.
 */
package dalvilin.sports.modules.trivia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.snackbar.Snackbar
import dalvilin.sports.databinding.ActivityTriviaBinding
import dalvilin.sportsdata.model.TriviaQuestion
import dalvilin.sportslib.extensions.capitalize
import dalvilin.sportslib.utils.ViewInsetUtils

class TriviaActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTriviaBinding
    private val viewModel: ViewModel by viewModels()

    /**
     * Only retries a load that was earlier put off for lack of consent; retryPendingAd does
     * nothing otherwise.
     */
    private val consentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.retryPendingAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityTriviaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = null

        binding.btnDone.setOnClickListener { finish() }
        binding.btnSkip.setOnClickListener { getTriviaQuestion() }
        binding.btnNextQuestion.setOnClickListener { getTriviaQuestion() }
        getTriviaQuestion()

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from inside the app; it is
        // paired with unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(
            this,
            consentReceiver,
            IntentFilter("dalvilin.sportslib.ADS_CONSENT_RESOLVED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(consentReceiver)
    }

    /**
     * The year text is not cleared here, so displayTriviaQuestion must set or clear it itself.
     */
    private fun resetFields() {
        binding.questionAnswerView.visibility = View.GONE
        binding.tvCategory.text = null
        binding.tvQuestion.text = null
        binding.tvAnswer.text = null
        binding.btnShowAnswer.visibility = View.GONE
        binding.btnNextQuestion.visibility = View.GONE
    }

    private fun getTriviaQuestion() {
        resetFields()
        binding.progressBar.show()
        // Each call observes a new LiveData, so a finished request does not fire again for later
        // questions.
        viewModel.getTriviaQuestion().observe(this) {question ->
            binding.progressBar.hide()
            question?.let {
                // The count goes up before shouldShowAd is checked, so the fifth loaded question
                // is the first that can trigger an ad.
                viewModel.questionsCount ++
                if (viewModel.shouldShowAd) {
                    this.displayInterstitialAd()
                }
                displayTriviaQuestion(question)
            } ?: Snackbar.make(binding.questionAnswerView, "error loading", Snackbar.LENGTH_INDEFINITE).setAction("Reload") {
                getTriviaQuestion()
            }.show()

        }
    }

    private fun displayTriviaQuestion(question: TriviaQuestion) {
        binding.questionAnswerView.visibility = View.VISIBLE
        binding.btnShowAnswer.visibility = View.VISIBLE
        // Each space-separated word is lowercased and then passed to capitalize.
        binding.tvCategory.text = question.category?.split(" ")?.joinToString(" ") { it.lowercase().capitalize() }
        question.showDate?.year?.let {
            binding.tvYear.text = it.toString()
        } ?: {binding.tvYear.text=null}.invoke()
        binding.tvQuestion.text = question.questionText
        // The listener is replaced for each question, so tapping it always reveals the answer of
        // the question on screen.
        binding.btnShowAnswer.setOnClickListener {
            binding.tvAnswer.text = question.answerText
            binding.btnShowAnswer.visibility = View.GONE
            binding.btnNextQuestion.visibility = View.VISIBLE
        }
    }

    private fun displayInterstitialAd() {
        // Does nothing when no ad has loaded.
        viewModel.interstitialAd?.show(this)
        viewModel.interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            // Once dismissed, the used ad is dropped and a new one is loaded for the next slot.
            override fun onAdDismissedFullScreenContent() {
                viewModel.interstitialAd = null
                viewModel.requestInterstitialAd()
            }
        }
    }

}
