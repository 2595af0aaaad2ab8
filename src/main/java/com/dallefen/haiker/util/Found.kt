/*
 * Carries a found Location as an OperationResult; equality and hash code depend only on that
 * location.
 */
package com.dallefen.haiker.util

import android.location.Location

data class Found(val location: Location) : OperationResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Found

        return location == other.location
    }

    override fun hashCode(): Int {
        return location.hashCode()
    }
}
