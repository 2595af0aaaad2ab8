/*
 * Holds one purchase's type, order id, price text and whether it is a subscription.
 */
package com.dallefen.haiker.view

data class PurchaseInfo(val type: String, val orderId: String, val price: String, val isSubscription: Boolean)
