/*
 * Connects ShopHelper to the UI. init installs three callbacks and then starts the connection.
 * Subscription states set the pro flag in CryptoPreferences, and each state is then posted to
 * state. When nothing is purchased, the pro flag is cleared and the selected map type resets to
 * Online. Helper messages go through postMessage. A specific-subscription check posts a one-shot
 * CheckSubscription event, limited by a counter kept in Preferences.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.core.base.BaseViewModel
import app.core.base.SingleLiveEvent
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.shop.ShopHelper
import com.dallefen.haiker.shop.SubState
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.util.CryptoPreferences
import logging.Logger2

class ShopViewModel(
	context: Context,
	val shopHelper: ShopHelper,
	private val cryptoPreferences: CryptoPreferences,
	private val preferences: Preferences) : BaseViewModel(context) {
	private val TAG = ShopViewModel::class.java.simpleName
	val subscriptionsUrl: String = "https://play.google.com/store/account/subscriptions"

	val state = MutableLiveData<SubState>()
	val messages2 = SingleLiveEvent<ShopEvent>()

	init {
		// Each branch updates the stored flags first, and every state, including unhandled ones,
		// is then posted.
		shopHelper.stateCallback = { subState ->
			when (subState) {
				is SubState.Purchased -> cryptoPreferences.isPro = true
				is SubState.NotPurchased -> cryptoPreferences.run {
					// Inside run, isPro belongs to cryptoPreferences, while preferences still
					// means the constructor property.
					isPro = false
					preferences.selectedMapType = SelectedMapType.Online
				}
				else -> Log.d(TAG, "Do nothing")
			}
			state.postValue(subState)
		}
		shopHelper.messageCallback = { message ->
			postMessage(message)
		}
		// The counter allows two showings: count 0 shows and becomes 1, count 1 shows and becomes
		// 2, and from count 2 on nothing is posted.
		shopHelper.specificSubscriptionCallback = { isPurchasedAndMessageNotShown ->
			Logger2.log(TAG, "Checking for PRO_YEAR_V2 with p1y-v2 base plan: $isPurchasedAndMessageNotShown")
			
			// Check the message shown count to avoid showing it too many times.
			val messageShownCount = preferences.proYearV2P1yMessageShownCount
			if (isPurchasedAndMessageNotShown && messageShownCount < 2) {
				Logger2.log(TAG, "User has PRO_YEAR_V2 with p1y-v2 base plan. Message shown $messageShownCount times, showing again.")
				// This callback runs on a background thread, so the event is posted.
				messages2.postValue(ShopEvent.CheckSubscription)
				// Increment the message count
				preferences.incrementProYearV2P1yMessageCount()
			}
		}
		// Called last so that all three callbacks are set before the helper can report anything.
		shopHelper.startConnection()
	}
}
