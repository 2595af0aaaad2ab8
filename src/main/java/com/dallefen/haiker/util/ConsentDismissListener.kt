/*
 * Forwards the closing of a shown consent form to its ConsentManager, which then republishes
 * whether ads may be requested.
 */
package com.dallefen.haiker.util

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentDismissListener(
    private val manager: ConsentManager
) : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(error: FormError?) {
        Log.d("ConsentManager", "Consent form closed")
        manager.publishAdsStatus()
    }
}
