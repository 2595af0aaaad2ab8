package com.dallefen.haiker.vm

/**
 * Sent on MainViewModel.subscriptionEvents when a purchase completed, so the map screen sets up
 * its map again for the new pro state.
 */
object SubscriptionClearedEvent
