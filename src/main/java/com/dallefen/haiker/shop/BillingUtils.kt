/*
 * Extensions on billing types: a display price for a product, and a check that a result's response
 * code is OK.
 */
package com.dallefen.haiker.shop

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

/**
 * The price comes from the first pricing phase of the first offer, and is "-" if any step is null
 * or empty.
 */
val ProductDetails.displayPrice: String
    get() = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "-"

val BillingResult.isSuccess: Boolean
    get() = responseCode == BillingClient.BillingResponseCode.OK
