/*
 * Runs the ads consent flow and starts the mobile ads library once consent allows it.
 * gatherConsent must run first, because it stores the ConsentInformation that canRequestAds and
 * isPrivacyOptionsRequired read; until then both report false. Once ads start, a broadcast with
 * ACTION_ADS_CONSENT_RESOLVED tells any registered receivers.
 */
package dalvilin.sportslib.ads

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

object ConsentManager {
    private var consentInformation: ConsentInformation? = null
    private val mobileAdsInitialized = AtomicBoolean(false)
    private var didGatherConsent = false
    const val ACTION_ADS_CONSENT_RESOLVED = "dalvilin.sportslib.ADS_CONSENT_RESOLVED"

    val canRequestAds: Boolean
        get() = consentInformation?.canRequestAds() == true

    fun isPrivacyOptionsRequired(): Boolean =
        consentInformation?.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun gatherConsent(activity: Activity) {
        // Guard against re-entry: consent is only requested once per process.
        if (didGatherConsent) return
        didGatherConsent = true
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder()
            .build()

        consentInformation!!.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    formError?.let { Timber.w("UMP form: ${it.message}") }
                    // This runs whether or not the form failed; startMobileAdsIfAllowed then
                    // decides from canRequestAds.
                    startMobileAdsIfAllowed(activity)
                }
            },
            { formError: FormError ->
                Timber.w("UMP info update: ${formError.message}")
            }
        )
        // This also tries right away, so ads start without waiting for the update callback when
        // canRequestAds is already true.
        startMobileAdsIfAllowed(activity)
    }

    fun showPrivacyOptionsForm(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            formError?.let { Timber.w("Privacy options: ${it.message}") }
        }
    }

    private fun startMobileAdsIfAllowed(context: Context) {
        // getAndSet is reached only after canRequestAds passes, so a call made before consent
        // leaves the flag clear and a later call can still initialize. The flag stops a second
        // initialize and broadcast when both the immediate path and the callback path succeed.
        if (!canRequestAds || mobileAdsInitialized.getAndSet(true)) return
        MobileAds.initialize(context)
        Timber.d("MobileAds initialized.")
        context.sendBroadcast(Intent(ACTION_ADS_CONSENT_RESOLVED))
    }
}
