/*
 * Handles the billing client's connection events for a ShopHelper. A successful setup goes on to
 * loading purchase details. A disconnect, or any setup result other than OK, reports CantConnect
 * through the helper's stateCallback.
 */
package com.dallefen.haiker.shop

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import logging.Logger2

class BillingStateListener(private val helper: ShopHelper) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        Logger2.logDebug(helper.TAG, "Billing service disconnected")
        helper.stateCallback.invoke(SubState.CantConnect)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger2.logDebug(helper.TAG, "Billing client setup finished")
        helper.printBillingDebug(billingResult)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> helper.loadPurchaseDetails()
            else -> {
                // The error message is shown first, and then the state change is reported.
                helper.showErrorMessage(billingResult.responseCode)
                helper.stateCallback.invoke(SubState.CantConnect)
            }
        }
    }
}
