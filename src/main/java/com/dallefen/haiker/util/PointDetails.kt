package com.dallefen.haiker.util

/**
 * Holds the formatted texts for one point; nullable entries may be absent.
 */
data class PointDetails(
    val coordinates: String,
    val elevation: String?,
    val pointNr: String,
    val timeStamp: String?,
    val distanceFromStart: String?,
    val distanceToFinish: String?
)
