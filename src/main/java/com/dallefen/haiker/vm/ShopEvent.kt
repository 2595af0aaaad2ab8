package com.dallefen.haiker.vm

/**
 * One-off events of the shop screen. The view model sends CheckSubscription when the bought plan
 * needs the app-wide subscription check to run again.
 */
sealed class ShopEvent {
    data object CheckSubscription : ShopEvent()
}
