/*
 * Handles each step of the consent flow that ConsentManager starts. An info update comes first,
 * then an optional form load, then showing the form when consent is required. Every path ends by
 * setting the manager's canShowAdsData, either directly or through publishAdsStatus. A fresh
 * instance is passed for each success and failure listener; each holds only the manager reference.
 */
package com.dallefen.haiker.util

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentUpdateCallbacks(
    private val manager: ConsentManager
) : ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener {

    override fun onConsentInfoUpdateSuccess() {
        Log.d("ConsentManager", "Consent info updated")
        // Without an available form there is nothing to ask, so ads are allowed outright with
        // true.
        if (manager.consentInformation.isConsentFormAvailable) {
            UserMessagingPlatform.loadConsentForm(
                manager.activity,
                ConsentUpdateCallbacks(manager),
                ConsentUpdateCallbacks(manager)
            )
        } else {
            manager.canShowAdsData.setValue(true)
        }
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        Log.e("ConsentManager", "Error updating consent info: ${error.message}")
        // Any update failure turns ads off.
        manager.canShowAdsData.setValue(false)
    }

    override fun onConsentFormLoadSuccess(loadedForm: ConsentForm) {
        Log.d("ConsentManager", "Consent form loaded")
        manager.consentForm = loadedForm
        // Only a REQUIRED status shows the form, and publishing then waits for dismissal; any
        // other status publishes canRequestAds at once.
        if (manager.consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            manager.consentForm?.show(
                manager.activity,
                ConsentDismissListener(manager)
            )
        } else {
            manager.publishAdsStatus()
        }
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        Log.e("ConsentManager", "Error loading consent form: ${error.message}")
        // A form that fails to load turns ads off, as an update failure does.
        manager.canShowAdsData.setValue(false)
    }
}
