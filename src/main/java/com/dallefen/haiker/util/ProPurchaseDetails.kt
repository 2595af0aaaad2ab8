package com.dallefen.haiker.util

/**
 * Holds an optional order id and purchase time, both private properties.
 */
data class ProPurchaseDetails(
    private val orderId: String?,
    private val purchaseDate: Long
)
