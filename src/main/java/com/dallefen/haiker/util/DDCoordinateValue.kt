/*
 * Holds a decimal-degree value as text; unparsable text reads as 0.0.
 */
package com.dallefen.haiker.util

data class DDCoordinateValue(val coordinate: String) : CoordinateValue {
    override val decimalValue: Double
        get() = coordinate.toDoubleOrNull() ?: 0.0

    override fun print() = this.coordinate.toString()
}
