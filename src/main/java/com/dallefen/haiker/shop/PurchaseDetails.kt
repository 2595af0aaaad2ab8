/*
 * Pairs a billing purchases query result with product details; hasPurchase is true when that
 * result lists any purchase.
 */
package com.dallefen.haiker.shop

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesResult

data class PurchaseDetails(
    val purchase: PurchasesResult,
    val sku: ProductDetails,
) {
    val hasPurchase: Boolean
        get() = purchase.purchasesList.isNotEmpty()
}
