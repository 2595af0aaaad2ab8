/*
 * Checks that unit choices written to Preferences persist across instances and drive the text that
 * UnitFormatter and DataBlockBuilder print. Each test shares one Preferences and a formatter built
 * on it in setUp. Changing a preference between calls is enough for the next format call to use
 * the new unit, without building a new formatter. The expected strings are worked from conversion
 * factors and the rounding each format applies. They also cover switches from small to large units
 * and NaN input.
 */
package com.dallefen.haiker.settings

import android.app.Application
import app.format.DataBlockBuilder
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.AreaUnitSystem
import com.dallefen.haiker.util.CoordinatesSystem
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.ElevationUnitSystem
import com.dallefen.haiker.util.SpeedUnitSystem
import com.dallefen.haiker.util.UnitFormatter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The unit settings as the app reads them: a choice stored in Preferences is what UnitFormatter
 * (lengths, areas, elevations, coordinates) and DataBlockBuilder (speeds) print with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnitsTest {
    private lateinit var preferences: Preferences
    private lateinit var formatter: UnitFormatter

    @Before
    fun setUp() {
        keystore.AndroidKeyStoreStandIn.install()
        preferences = Preferences(RuntimeEnvironment.getApplication())
        formatter = UnitFormatter(preferences)
    }

    /**
     * Speeds are checked through DataBlockBuilder: all other inputs are 0, and the block at index
     * 3 is taken as the speed and printed as value, space, unit.
     */
    private fun speed(metresPerSecond: Double): String =
        DataBlockBuilder(RuntimeEnvironment.getApplication(), formatter)
            .buildDataBlocks(0.0, 0.0, 0.0, 0.0, metresPerSecond)[3].let { "${it.value} ${it.unit}" }

    @Test
    fun storedChoices_areReadBackAndDefaultToMetric() {
        // A fresh Preferences reports the metric defaults before anything is stored.
        assertEquals(DistanceUnitSystem.Metric, preferences.distanceUnitSystem)
        assertEquals(AreaUnitSystem.Km2, preferences.areaUnitSystem)
        assertEquals(ElevationUnitSystem.Meters, preferences.elevationUnitSystem)
        assertEquals(SpeedUnitSystem.Kmh, preferences.speedUnitSystem)
        assertEquals(CoordinatesSystem.DD, preferences.coordinatesSystem)
        preferences.distanceUnitSystem = DistanceUnitSystem.ImperialYd
        preferences.areaUnitSystem = AreaUnitSystem.Ac
        preferences.elevationUnitSystem = ElevationUnitSystem.Feet
        preferences.speedUnitSystem = SpeedUnitSystem.Knots
        preferences.coordinatesSystem = CoordinatesSystem.UTM
        // A new instance reads the same file.
        val again = Preferences(RuntimeEnvironment.getApplication())
        assertEquals(DistanceUnitSystem.ImperialYd, again.distanceUnitSystem)
        assertEquals(AreaUnitSystem.Ac, again.areaUnitSystem)
        assertEquals(ElevationUnitSystem.Feet, again.elevationUnitSystem)
        assertEquals(SpeedUnitSystem.Knots, again.speedUnitSystem)
        assertEquals(CoordinatesSystem.UTM, again.coordinatesSystem)
    }

    @Test
    fun lengths_metricImperialNautical() {
        // 999.4 m prints as whole metres, 999, while 1500 m switches to km with two decimals.
        assertEquals("999 m", formatter.formatDistance(999.4))
        assertEquals("1.50 km", formatter.formatDistance(1500.0))
        preferences.distanceUnitSystem = DistanceUnitSystem.ImperialFt
        // 1000 m × 3.28084 = 3280.84 ft.
        assertEquals("3280.84 ft", formatter.formatDistance(1000.0))
        // One statute mile is just under the switch (0.000621371 mi/m), so it stays in feet.
        assertEquals("5280.00 ft", formatter.formatDistance(1609.344))
        // 3218.688 m is two statute miles, since 3218.688 × 0.000621371 ≈ 2.0000 mi, so it prints
        // in miles.
        assertEquals("2.00 mi", formatter.formatDistance(3218.688))
        preferences.distanceUnitSystem = DistanceUnitSystem.ImperialYd
        // With yards, 1000 m × 1.09361 ≈ 1093.61 yd, and 5000 m is 3.1069 mi, shown as 3.11 mi.
        assertEquals("1093.61 yd", formatter.formatDistance(1000.0))
        assertEquals("3.11 mi", formatter.formatDistance(5000.0))
        preferences.distanceUnitSystem = DistanceUnitSystem.NauticalMiles
        // Nautical miles print with three decimals and stay in nm below one: 1852 m is 1.000 nm,
        // and 500 / 1852 = 0.26998 shows as 0.270 nm.
        assertEquals("1.000 nm", formatter.formatDistance(1852.0))
        assertEquals("0.270 nm", formatter.formatDistance(500.0))
    }

    @Test
    fun areas_everyUnit() {
        // The same 25000 m² in each unit, two decimals each: 0.025 km² shows as 0.03, 25000 /
        // 10000 = 2.50 ha, and 25000 / 4046.86 ≈ 6.18 ac.
        val expected = mapOf(
            AreaUnitSystem.Km2 to "0.03 km²",
            AreaUnitSystem.M2 to "25000.00 m²",
            AreaUnitSystem.Ha to "2.50 ha",
            AreaUnitSystem.Ac to "6.18 ac",
            AreaUnitSystem.Ft2 to "269097.88 ft²",
            AreaUnitSystem.Yd2 to "29899.76 yd²",
        )
        // Each unit is set just before its own format call, so the order of the map does not
        // matter.
        for ((unit, text) in expected) {
            preferences.areaUnitSystem = unit
            assertEquals(text, formatter.formatArea(25000.0))
        }
    }

    @Test
    fun elevations_roundingAndMissingValue() {
        // Elevation rounds to whole units, half up: 1234.4 gives 1234 and 1234.5 gives 1235; NaN
        // prints a dash before the unit.
        assertEquals("1234 m", formatter.formatElevation(1234.4))
        assertEquals("1235 m", formatter.formatElevation(1234.5))
        assertEquals("- m", formatter.formatElevation(Double.NaN))
        preferences.elevationUnitSystem = ElevationUnitSystem.Kilometers
        // Kilometres take three decimals.
        assertEquals("1.234 km", formatter.formatElevation(1234.0))
        preferences.elevationUnitSystem = ElevationUnitSystem.Feet
        // 1234 m × 3.28084 = 4048.56 ft, rounded to 4049.
        assertEquals("4049 ft", formatter.formatElevation(1234.0))
        // convertElevation returns the unrounded number: 100 m × 3.28084 = 328.084.
        assertEquals(328.084, formatter.convertElevation(100.0), 1e-9)
        assertEquals("- ft", formatter.formatElevation(Double.NaN))
    }

    @Test
    fun speeds_everyUnitAndRounding() {
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals("36 km/h", speed(10.0))
        // From 50 up the value is rounded half up to a whole number.
        assertEquals("72 km/h", speed(20.0))
        preferences.speedUnitSystem = SpeedUnitSystem.Ms
        // Below 50 one decimal, rounded up.
        assertEquals("12.4 m/s", speed(12.31))
        // A whole value drops its decimal: 12.0 prints as 12.
        assertEquals("12 m/s", speed(12.0))
        // 50.5 is 50 or more, so it rounds to the whole number 51.
        assertEquals("51 m/s", speed(50.5))
        assertEquals("- m/s", speed(Double.NaN))
        preferences.speedUnitSystem = SpeedUnitSystem.Mph
        // 10 m/s × 2.23694 = 22.37, rounded up to 22.4 mph.
        assertEquals("22.4 mph", speed(10.0))
        preferences.speedUnitSystem = SpeedUnitSystem.Knots
        // 10 m/s × 1.94384 = 19.44, rounded up to 19.5 kn.
        assertEquals("19.5 kn", speed(10.0))
    }

    @Test
    fun coordinates_eachFormat() {
        val lat = 52.516275
        val lon = 13.377704
        // Decimal degrees with six decimals, latitude first.
        assertEquals("52.516275, 13.377704", formatter.toCoordinates(lat, lon).print(false))
        preferences.coordinatesSystem = CoordinatesSystem.DMS
        // 0.516275° × 60 = 30.9765′ and 0.9765 × 60 = 58.59″; for longitude, 0.377704 × 60 =
        // 22.66224′ and 0.66224 × 60 = 39.73″.
        assertEquals("52° 30′ 58.59″ N, 13° 22′ 39.73″ E", formatter.toCoordinates(lat, lon).print(false))
        preferences.coordinatesSystem = CoordinatesSystem.DDM
        // Degrees and decimal minutes to three places: 30.9765′ rounds to 30.977′ and 22.66224′ to
        // 22.662′.
        assertEquals("52° 30.977' N, 13° 22.662' E", formatter.toCoordinates(lat, lon).print(false))
        preferences.coordinatesSystem = CoordinatesSystem.UTM
        // Zone 33U, easting 389918.04, northing 5819699.13 (Snyder's series, worked separately).
        assertEquals("33U 389918, 5819699", formatter.toCoordinates(lat, lon).print(false))
        // With true, each part of the UTM text goes on its own line.
        assertEquals("33U\n389918\n5819699", formatter.toCoordinates(lat, lon).print(true))
        // A missing fix prints placeholders whatever the format.
        assertEquals("-, -", formatter.toCoordinates(Double.NaN, lon).print(false))
    }
}
