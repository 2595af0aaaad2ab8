/*
 * Sealed set of shop states reported through the state callback: loading, cannot connect, not
 * purchased with three offered products, or purchased.
 */
package com.dallefen.haiker.shop

import com.android.billingclient.api.ProductDetails

sealed class SubState {
    data object Loading : SubState()
    data object CantConnect : SubState()
    data class NotPurchased(val subsSku: ProductDetails, val subsYearlySku: ProductDetails, val oneTimeSku: ProductDetails) : SubState()
    /**
     * Each of the five order ids may be null, but all five product details are required.
     */
    data class Purchased(
        val inAppOrderId: String?,
        val subsOrderId: String?,
        val subsYearlyOrderId: String?,
        val subsOrderIdV2: String?,
        val subsYearlyOrderIdV2: String?,
        val oneTimeSku: ProductDetails,
        val subsSku: ProductDetails,
        val subsYearlySku: ProductDetails,
        val subsSkuV2: ProductDetails,
        val subsYearlySkuV2: ProductDetails
    ) : SubState()
}
