package com.dallefen.haiker.creator

/**
 * Model for text update when the track is split
 */
data class SplitData(

    /**
     * Formatted split data for display: portions' length
     * or error message in case of invalid position
     */
    val text: String?,

    /**
     * ID of the split point
     */
    val splitPointId: String
)
