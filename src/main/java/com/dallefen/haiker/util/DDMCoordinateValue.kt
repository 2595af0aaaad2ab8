/*
 * Holds degrees, minutes and a direction letter as text.
 */
package com.dallefen.haiker.util

data class DDMCoordinateValue(
    val degrees: String,
    val minutes: String,
    val direction: String
) : CoordinateValue {

    override val decimalValue: Double
        get() {
            // For example, 12 and 30 give 12.5, and S or W turns it into -12.5; non-numeric text
            // throws NumberFormatException.
            var decimal = degrees.toDouble() + (minutes.toDouble().div(60))
            if ((direction == "S") || (direction == "W")) {
                decimal = 0.0 - decimal
            }
            return decimal
        }

    override fun print() = String.format("%s° %s' %s", degrees, minutes, direction)

}
