/*
 * Fetches random trivia questions off the main thread and manages one interstitial ad for the
 * trivia screen. Premium users never load ads. Without consent, the load request is flagged as
 * pending so retryPendingAd can resume it later. The activity increments questionsCount and reads
 * shouldShowAd to decide when to show the ad held in interstitialAd.
 */
package dalvilin.sports.modules.trivia

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.SportsApplication
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.TriviaQuestion
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.repositories.TriviaRepository

class ViewModel(application: Application): AndroidViewModel(application) {
    companion object {
        private const val firstAdInterval = 5
        private const val nextAdInterval = 20
    }

    private val repository = TriviaRepository(
        RestClient.getRetrofit(application).create(WebService::class.java)
    )
    private val localStorage = LocalStorage.from(application)
    var questionsCount = 0
    var interstitialAd: InterstitialAd? = null
    private var adRequestPendingConsent = false

    init {
        if (!localStorage.isPremium) requestInterstitialAd()
    }

    val shouldShowAd: Boolean
        get() = questionsCount == firstAdInterval || (questionsCount - firstAdInterval) % nextAdInterval == 0

    /**
     * The flag is cleared before the request so the load is not issued twice.
     */
    fun retryPendingAd() {
        if (adRequestPendingConsent && ConsentManager.canRequestAds) {
            adRequestPendingConsent = false
            requestInterstitialAd()
        }
    }

    fun getTriviaQuestion(): LiveData<TriviaQuestion?> {
        val liveValue = MutableLiveData<TriviaQuestion?>()
        // The fetch runs on the IO dispatcher, so results are delivered with postValue; any
        // exception becomes null, which the activity treats as an error.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val question = repository.getRandomJeopardyTriviaQuestion()
                liveValue.postValue(question)
            } catch (e: Exception) {
                liveValue.postValue(null)
            }
        }
        return liveValue
    }

    fun requestInterstitialAd() {
        if (localStorage.isPremium) {
            return
        }
        if (!ConsentManager.canRequestAds) {
            // This flag is what lets retryPendingAd resume the load after consent resolves.
            adRequestPendingConsent = true
            return
        }
        adRequestPendingConsent = false
        val adRequest = AdRequest.Builder().build()
        val adUnitId = getApplication<SportsApplication>().getString(R.string.trivia_google_interstitial_ad_id)

        InterstitialAd.load(getApplication(), adUnitId, adRequest, object: InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // After a failed load, displayInterstitialAd finds null and shows nothing until
                // another load is requested.
                interstitialAd = null
            }
        })
    }
}
