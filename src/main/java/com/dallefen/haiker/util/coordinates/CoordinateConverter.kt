package com.dallefen.haiker.util.coordinates

/**
 * Turns a parsed coordinate of any format into signed decimal degrees.
 */
object CoordinateConverter {

    /** Latitude and longitude in decimal degrees, in that order. */
    fun toDecimalDegrees(coordinate: CoordinateFormat): Pair<Double, Double> {
        return when (coordinate) {
            is CoordinateFormat.DDFormat ->
                Pair(coordinate.latitude.decimalValue, coordinate.longitude.decimalValue)
            is CoordinateFormat.DMSFormat ->
                Pair(coordinate.latitude.decimalValue, coordinate.longitude.decimalValue)
            is CoordinateFormat.DDMFormat ->
                Pair(coordinate.latitude.decimalValue, coordinate.longitude.decimalValue)
            is CoordinateFormat.UTMFormat -> UtmHelper.utmToLatLng(coordinate.utm)
        }
    }
}
