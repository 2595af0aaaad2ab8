package com.dallefen.haiker.model

/**
 * One value of the GPS panel: its label, the formatted value and its unit.
 */
data class GpsDataBlock(
    val description: String,
    val value: String,
    val unit: String
)
