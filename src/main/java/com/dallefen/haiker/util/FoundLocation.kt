package com.dallefen.haiker.util

import android.location.Location

data class FoundLocation(val location: Location) : OperationResult<Location>() {
    /**
     * Equality and hash use only location, so equal results always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FoundLocation

        return location == other.location
    }

    override fun hashCode(): Int {
        return location.hashCode()
    }
}
