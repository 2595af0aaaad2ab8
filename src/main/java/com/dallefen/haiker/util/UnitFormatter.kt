/*
 * Turns metric measurements and coordinates into display text according to the unit and coordinate
 * choices held in Preferences. Each method reads the current preference on every call, so a
 * changed setting applies to the next value without rebuilding the formatter. Distances arrive in
 * meters, areas in square meters and elevations in meters. Every number is formatted with
 * Locale.US, so decimals use a dot whatever the device locale.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.Config
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.coordinates.UtmCoordinate
import geo.CoordinateConversions
import java.text.DecimalFormat
import kotlin.math.roundToInt

class UnitFormatter(
    val preferences: Preferences
) {
    /**
     * Alias for preferences; both return the same object.
     */
    val settings: Preferences
        get() = preferences

    fun toCoordinates(latitude: Double, longitude: Double): Coordinate2 {
        // NaN in either axis gives a DD pair of dashes, whatever coordinate system is selected.
        return if (latitude.isNaN() || longitude.isNaN()) {
            DDCoordinate(
                DDCoordinateValue("-"),
                DDCoordinateValue("-")
            )
        } else {
            when (preferences.coordinatesSystem) {
                CoordinatesSystem.DD -> {
                    // Six decimals, so 47.1234567 becomes 47.123457.
                    val lat = DDCoordinateValue(
                        String.format(
                            java.util.Locale.US,
                            "%.6f",
                            latitude
                        )
                    )
                    val lon = DDCoordinateValue(String.format(java.util.Locale.US, "%.6f", longitude))
                    DDCoordinate(
                        lat,
                        lon
                    )
                }

                CoordinatesSystem.DMS -> {
                    // Each axis is converted on its own, with the CardinalDirection telling the
                    // converter which axis it is.
                    val lat = CoordinateConversions.toDms(
                        latitude,
                        CardinalDirection.Latitude
                    )
                    val lon = CoordinateConversions.toDms(
                        longitude,
                        CardinalDirection.Longitude
                    )
                    DmsCoordinate(
                        lat,
                        lon
                    )
                }

                CoordinatesSystem.DDM -> {
                    val lat = CoordinateConversions.toDdm(
                        latitude,
                        CardinalDirection.Latitude
                    )
                    val lon = CoordinateConversions.toDdm(
                        longitude,
                        CardinalDirection.Longitude
                    )
                    DDMCoordinate(
                        lat,
                        lon
                    )
                }

                CoordinatesSystem.UTM -> {
                    // UTM takes both values together, unlike the other systems, which convert each
                    // axis separately.
                    UtmCoordinate.init(latitude, longitude)
                }
            }
        }
    }

    /**
     * Input is meters; 1000 m gives 1.0 for kilometers or 3280.84 for feet.
     */
    fun convertElevation(elevation: Double): Double {
        return when (preferences.elevationUnitSystem) {
            ElevationUnitSystem.Meters -> elevation
            ElevationUnitSystem.Kilometers -> elevation / 1000.0
            ElevationUnitSystem.Feet -> elevation * 3.28084
        }
    }

    /**
     * Each unit divides by its size in square meters; 25000 m² shows as 0.03 km², 25000.00 m²,
     * 2.50 ha or 6.18 ac.
     */
    fun formatArea(areaInSquareMeters: Double): String {
        return when (preferences.areaUnitSystem) {
            AreaUnitSystem.Km2 -> String.format(
                java.util.Locale.US,
                "%.2f km²",
                areaInSquareMeters / (1000 * 1000)
            )

            AreaUnitSystem.M2 -> String.format(
                java.util.Locale.US,
                "%.2f m²",
                areaInSquareMeters
            )

            AreaUnitSystem.Ha -> String.format(
                java.util.Locale.US,
                "%.2f ha",
                areaInSquareMeters / 10000.0
            )

            AreaUnitSystem.Ac -> String.format(
                java.util.Locale.US,
                "%.2f ac",
                areaInSquareMeters / 4046.856422
            )

            AreaUnitSystem.Ft2 -> String.format(
                java.util.Locale.US,
                "%.2f ft²",
                areaInSquareMeters / 0.092903
            )

            AreaUnitSystem.Yd2 -> String.format(
                java.util.Locale.US,
                "%.2f yd²",
                areaInSquareMeters / 0.836127
            )
        }
    }

    /**
     * Formats a distance in meters according to the user's preferred unit system.
     */
    fun formatDistance(distanceInMeters: Double): String {
        return when (preferences.distanceUnitSystem) {
            DistanceUnitSystem.Metric -> {
                // Whole meters below 1000, otherwise kilometers with two decimals; 999.6 rounds to
                // "1000 m" and 1500 gives "1.50 km".
                if (distanceInMeters < 1000) {
                    String.format(java.util.Locale.US, "%d m", distanceInMeters.roundToInt())
                } else {
                    val distanceInKm = distanceInMeters / 1000
                    String.format(java.util.Locale.US, "%.2f km", distanceInKm)
                }
            }

            DistanceUnitSystem.ImperialFt -> {
                val miles: Double = distanceInMeters * 0.000621371
                // Switches at one mile, about 1609.34 m; 1000 m gives "3280.84 ft" and 2000 m
                // gives "1.24 mi".
                if (miles >= 1.0) {
                    String.format(java.util.Locale.US, "%.2f mi", miles)
                } else {
                    val feet = distanceInMeters * 3.28084
                    String.format(java.util.Locale.US, "%.2f ft", feet)
                }
            }

            DistanceUnitSystem.ImperialYd -> {
                val miles: Double = distanceInMeters * 0.000621371
                if (miles >= 1.0) {
                    String.format(java.util.Locale.US, "%.2f mi", miles)
                } else {
                    // Below one mile this branch shows yards, so 1000 m gives "1093.61 yd".
                    val yards = distanceInMeters * 1.09361
                    String.format(java.util.Locale.US, "%.2f yd", yards)
                }
            }

            DistanceUnitSystem.NauticalMiles -> {
                val nauticalMiles = distanceInMeters * 0.000539956803
                // Has no smaller unit for short distances; 1000 m gives "0.540 nm".
                String.format(java.util.Locale.US, "%.3f nm", nauticalMiles)
            }
        }
    }

    fun formatElevation(elevation: Double): String {
        val unitSystem = preferences.elevationUnitSystem
        // NaN skips conversion and shows a dash followed by the unit system's unit text.
        if (elevation.isNaN()) {
            return "- ${unitSystem.unit}"
        }
        val convertedElevation = convertElevation(elevation)
        return when (unitSystem) {
            // Meters and feet are rounded to whole numbers and kilometers keep three decimals;
            // 1234 m gives "1234 m", "1.234 km" or "4049 ft".
            ElevationUnitSystem.Meters -> String.format(
                java.util.Locale.US,
                "%d m",
                convertedElevation.roundToInt()
            )

            ElevationUnitSystem.Kilometers -> String.format(
                java.util.Locale.US,
                "%.3f km",
                convertedElevation
            )

            ElevationUnitSystem.Feet -> String.format(
                java.util.Locale.US,
                "%d ft",
                convertedElevation.roundToInt()
            )
        }
    }

    companion object {
        /**
         * Pattern 0.000 always prints three decimals, using the separators from
         * Config.decimalFormatSymbols.
         */
        private val fixedDecimalFormat = DecimalFormat("0.000", Config.decimalFormatSymbols)
        private val fixedDecimalFormatCopy = DecimalFormat("0.000", Config.decimalFormatSymbols)

    }

    /** A time span in milliseconds as hours, minutes and seconds, e.g. 1:05:09. */
    fun humanTimeSpan(time: Long): String {
        // Integer division drops the milliseconds, and hours do not wrap at 24, so 90,061,500 ms
        // gives 25:01:01.
        val seconds = time / 1000
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
