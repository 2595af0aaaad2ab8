/*
 * Checks the store's purchase state once per instance: construction registers result callbacks on
 * the ShopHelper and connects only when a network is up. A purchase result is compared with the
 * pro flag kept in CryptoPreferences, and an event is emitted when that flag flips. The new flag
 * is then stored and the connection is closed. A separate result for one subscription emits
 * Pending at most twice overall, counted in Preferences.
 */
package com.dallefen.haiker.shop

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.LiveData
import app.core.base.Event
import app.core.base.SingleLiveEvent
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import org.koin.core.context.GlobalContext
import logging.Logger2

class GlobalSubscriptionHandler(
    context: Context,
    private val shopHelper: ShopHelper,
    private val cryptoPreferences: CryptoPreferences,
    private val preferences: Preferences
) {
    private val _event = SingleLiveEvent<Event<PurchaseState>>()
    val event : LiveData<Event<PurchaseState>> = _event
    private val TAG : String = "GlobalSubscriptionHandler"

    /**
     * Callbacks are set before startConnection, so a result cannot arrive before they are in
     * place. States other than Purchased and NotPurchased are ignored.
     */
    init {
        shopHelper.stateCallback = { subState -> when (subState) {
            is SubState.Purchased -> handlePurchaseInformation(isProUnlocked(), true)
            is SubState.NotPurchased -> handlePurchaseInformation(isProUnlocked(), false)
            else -> {}
      } }

        shopHelper.messageCallback = { body -> Logger2.logDebug(TAG, body) }

        shopHelper.specificSubscriptionCallback = { hasActiveSubscription ->
            handleSpecificSubscriptionCheck(hasActiveSubscription)
        }

        val connManager: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connManager?.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) { shopHelper.startConnection() }
        else { Logger2.logDebug(TAG, "Network not connected. Can't check subscription status.") }
    }

    /**
     * Example: a stored true with a store answer of false emits Failed, and false followed by true
     * emits Purchased. Equal values emit nothing but still store the flag and end the connection.
     */
    private fun handlePurchaseInformation(isProBuyPrev: Boolean, isProBuyNew: Boolean) {
        Logger2.logDebug(
            TAG,
            ("Is Pro was unlocked - $isProBuyPrev\nIs Pro purchase active: $isProBuyNew")
        )

        if (isProBuyPrev && !isProBuyNew) {
            Logger2.logDebug(TAG, "Inform user about disabled PRO")
            _event.emit(Event(PurchaseState.Failed))
        } else if (!isProBuyPrev && isProBuyNew) {
            Logger2.logDebug(TAG, "Inform user about enabled PRO")
            _event.emit(Event(PurchaseState.Purchased))
        }

        cryptoPreferences.isPro = isProBuyNew
        shopHelper.endConnection()
    }

    private fun handleSpecificSubscriptionCheck(hasActiveSubscription: Boolean) {
        val messageShownCount = preferences.proYearV2P1yMessageShownCount
        // A count of 0 or 1 emits Pending and increments the count. From 2 on, or with no active
        // subscription, nothing happens.
        if (hasActiveSubscription && messageShownCount < 2) {
            _event.emit(Event(PurchaseState.Pending))
            preferences.incrementProYearV2P1yMessageCount()
        }
    }

    private fun isProUnlocked(): Boolean {
        return cryptoPreferences.isPro
    }

    companion object {
        /**
         * Runs the subscription check again with a new handler, built as the app's definition
         * builds it; the stored pro state follows the store's answer.
         */
        fun checkSubscription(context: Context) {
            val koin = GlobalContext.get()
            val cryptoPreferences = koin.get<CryptoPreferences>()
            // The handler is not kept; its init block starts the check and its callbacks finish
            // it.
            GlobalSubscriptionHandler(
                context.applicationContext,
                ShopHelper(context.applicationContext, cryptoPreferences),
                cryptoPreferences,
                koin.get()
            )
        }
    }
}
