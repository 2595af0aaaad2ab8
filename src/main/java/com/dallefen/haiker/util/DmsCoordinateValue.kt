/*
 * Holds a degrees-minutes-seconds coordinate as strings and converts it either to signed decimal
 * degrees or to formatted text.
 */
package com.dallefen.haiker.util

data class DmsCoordinateValue(
    val degrees: String,
    val minutes: String,
    val seconds: String,
    val direction: String
) : CoordinateValue {

    override val decimalValue: Double
        get() {
            val d = degrees.toDouble()
            val m = minutes.toDouble()
            val s = seconds.toDouble()
            // Example: 12, 30 and 36 give 12 + 0.5 + 0.01 = 12.51, and a direction of exactly "S"
            // or "W" turns it into -12.51.
            var decimal = d + (m / 60.0) + (s / 3600.0)
            if (direction == "S" || direction == "W") {
                decimal = 0.0 - decimal
            }
            return decimal
        }

    override fun print(): String {
        return String.format("%s° %s′ %s″ %s", degrees, minutes, seconds, direction)
    }
}
