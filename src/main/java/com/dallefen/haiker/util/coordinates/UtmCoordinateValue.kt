package com.dallefen.haiker.util.coordinates

import com.dallefen.haiker.util.CoordinateValue
import java.util.Locale

/**
 * An easting or northing in metres. It prints in whole metres, e.g. 409674.42 gives "409674".
 */
data class UtmCoordinateValue(val value: Double) : CoordinateValue {
    override val decimalValue: Double
        get() = value

    override fun print(): String = String.format(Locale.US, "%.0f", value)
}
