/*
 * Obtains the platform's consent state for an activity and publishes, through a LiveData, whether
 * ads may be requested. Constructing a manager immediately starts a consent info update. Its
 * ConsentUpdateCallbacks may load and show a form, and they finally set canShowAdsData. Those
 * callbacks share consentInformation and consentForm with this class. The companion keeps one
 * instance, cleared when the activity that created it is destroyed.
 */
package com.dallefen.haiker.util

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(val activity: FragmentActivity) {
    /**
     * Assigned in requestConsentInfo, which init runs, so it is set before the update callbacks
     * read it.
     */
    lateinit var consentInformation: ConsentInformation
    var consentForm: ConsentForm? = null
    val canShowAdsData = MutableLiveData<Boolean>()
    /**
     * Same object as canShowAdsData, not a copy, so observers of either name see every published
     * value.
     */
    val canShowAdsView: MutableLiveData<Boolean> = canShowAdsData

    /**
     * Runs during construction, so getInstance and any direct constructor call start the consent
     * request at once.
     */
    init {
        requestConsentInfo()
    }

    fun requestConsentInfo() {
        // Fetched again on each call, so a repeated requestConsentInfo starts a new update and
        // replaces the stored reference.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            ConsentUpdateCallbacks(this),
            ConsentUpdateCallbacks(this)
        )
    }

    fun publishAdsStatus() {
        // Falls back to false while consentInformation is unassigned, instead of throwing
        // UninitializedPropertyAccessException.
        val canShowAds = if (::consentInformation.isInitialized) consentInformation.canRequestAds() else false
        Log.d("ConsentManager", "Consent status updated: canShowAds=$canShowAds")
        // setValue, unlike postValue, has to be called on the main thread.
        canShowAdsData.setValue(canShowAds)
    }

    companion object {
        /**
         * Volatile so the unsynchronized first read in getInstance sees an instance written by
         * another thread.
         */
        @Volatile
        private var INSTANCE: ConsentManager? = null

        /**
         * Double-checked locking creates one instance. Later calls ignore their activity argument
         * and reuse it until the activity it was created with is destroyed.
         */
        fun getInstance(activity: FragmentActivity): ConsentManager {
            return INSTANCE ?: synchronized(this) {
                if (INSTANCE == null) {
                    val created = ConsentManager(activity)
                    INSTANCE = created
                    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            synchronized(this@Companion) {
                                // Identity check so that destroying the first activity does not
                                // clear an instance created afterwards for another activity.
                                if (INSTANCE === created) INSTANCE = null
                            }
                        }
                    })
                }
                INSTANCE!!
            }
        }
    }
}
