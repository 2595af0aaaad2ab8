/*
 * Tests of coordinate text handling. CoordinateParser.parse turns typed text into a
 * CoordinateFormat subclass, or null when nothing fits. CoordinateConverter maps a parsed value to
 * a latitude–longitude pair. CoordinateConversions and UtmCoordinate go from decimal degrees to
 * DMS, DDM and UTM values, whose print output is checked. Each format is tested for parsing, for
 * rejecting out-of-range parts, for conversion both ways and for rounding at its printed
 * precision.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.util.coordinates.CoordinateConverter
import com.dallefen.haiker.util.coordinates.CoordinateFormat
import com.dallefen.haiker.util.coordinates.CoordinateParser
import com.dallefen.haiker.util.coordinates.UtmCoordinate
import com.dallefen.haiker.util.coordinates.UtmCoordinateValue
import com.dallefen.haiker.util.coordinates.UtmHelper
import geo.CoordinateConversions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Coordinate formats: parsing what a user types, converting to and from decimal degrees, and the
 * UTM grid. Plain JUnit: nothing here touches Android.
 */
class CoordinatesTest {

    /**
     * Parses and converts in one step; the !! makes an unparsable query fail with a
     * NullPointerException.
     */
    private fun degrees(query: String): Pair<Double, Double> =
        CoordinateConverter.toDecimalDegrees(CoordinateParser.parse(query)!!)

    private fun assertPoint(lat: Double, lon: Double, actual: Pair<Double, Double>, tolerance: Double) {
        // Each axis is compared separately, and the message names the axis that failed.
        assertEquals("latitude", lat, actual.first, tolerance)
        assertEquals("longitude", lon, actual.second, tolerance)
    }

    /** The search shows the class name less "Format" as the kind of the result. */
    private fun kind(query: String): String =
        CoordinateParser.parse(query)!!::class.java.simpleName.replace("Format", "")

    // --- DD ---

    @Test
    fun dd_parsesSignedPairAndHemisphereLetters() {
        assertPoint(45.5, -122.3, degrees("45.5, -122.3"), 1e-12)
        assertPoint(52.589701, 1.757813, degrees("N 52.589701° E 1.757813°"), 1e-12)
        assertPoint(52.589701, 1.757813, degrees("52.589701°N, 1.757813°E"), 1e-12)
        // S and W each make their value negative.
        assertPoint(-23.123456, -23.123456, degrees("23.123456°S, 23.123456°W"), 1e-12)
        // Letters may put longitude first.
        assertPoint(-10.0, 20.0, degrees("E 20 S 10"), 1e-12)
        // A pair separated only by a space parses too.
        assertEquals("DD", kind("45.5 -122.3"))
    }

    @Test
    fun dd_rejectsOutOfRangeAndNonCoordinates() {
        // 90.0001 is just past the latitude limit of 90.
        assertNull(CoordinateParser.parse("90.0001, 10"))
        assertNull(CoordinateParser.parse("-45, 180.5"))
        // Two N letters leave no longitude, so the text is refused.
        assertNull(CoordinateParser.parse("10 N 20 N"))
        // A minus sign together with S is refused rather than combined.
        assertNull(CoordinateParser.parse("-10 S, 20"))
        // A single number is not a coordinate pair.
        assertNull(CoordinateParser.parse("123.45"))
        assertNull(CoordinateParser.parse("Main Street 12"))
        assertNull(CoordinateParser.parse(""))
    }

    // --- DMS ---

    @Test
    fun dms_parsesBothLetterPositionsAndMarks() {
        // 52 + 35/60 + 22.92/3600 ≈ 52.5897; the W below makes the longitude negative.
        val expectedLat = 52 + 35 / 60.0 + 22.92 / 3600
        val expectedLon = -(1 + 45 / 60.0 + 28.13 / 3600)
        assertPoint(expectedLat, expectedLon, degrees("52° 35' 22.92\" N, 1° 45' 28.13\" W"), 1e-12)
        assertPoint(expectedLat, expectedLon, degrees("N 52° 35' 22.92\", W 1° 45' 28.13\""), 1e-12)
        // 30′ is 0.5° and 36″ is 0.01°, giving 45.51; the prime marks are accepted like ' and ".
        assertPoint(45.51, -122.0, degrees("45° 30′ 36″ N 122° 0′ 0″ W"), 1e-12)
        assertPoint(-(23 + 7 / 60.0 + 24.442 / 3600), 23 + 7 / 60.0 + 24.442 / 3600,
            degrees("S 23° 7' 24.442\", E 23° 7' 24.442\""), 1e-12)
        assertEquals("DMS", kind("23° 7' 24.442\" S, 23° 7' 24.442\" W"))
    }

    @Test
    fun dms_rejectsMinutesOrSecondsOfSixtyAndLatitudeBeyond90() {
        // A minutes value of 60 is refused; the next line does the same for seconds.
        assertNull(CoordinateParser.parse("45° 60' 0\" N, 10° 0' 0\" E"))
        assertNull(CoordinateParser.parse("45° 10' 60\" N, 10° 0' 0\" E"))
        // 90° 0′ 1″ is one second past the latitude limit.
        assertNull(CoordinateParser.parse("90° 0' 1\" N, 10° 0' 0\" E"))
        assertNull(CoordinateParser.parse("10° 0' 0\" N, 180° 0' 0.5\" W"))
    }

    @Test
    fun dms_fromDecimalDegrees() {
        // 0.8568 × 60 = 51.408, giving 51′; 0.408 × 60 = 24.48″.
        val lat = CoordinateConversions.toDms(-33.8568, CardinalDirection.Latitude)
        assertEquals(DmsCoordinateValue("33", "51", "24.48", "S"), lat)
        assertEquals("33° 51′ 24.48″ S", lat.print())
        // A positive longitude gets E.
        assertEquals("E", CoordinateConversions.toDms(151.2153, CardinalDirection.Longitude).direction)
        // 59.9999964″ rounds up and carries into minutes and degrees.
        assertEquals(DmsCoordinateValue("11", "0", "0.00", "N"),
            CoordinateConversions.toDms(10.999999999, CardinalDirection.Latitude))
    }

    @Test
    fun dms_roundTripWithinPrintedPrecision() {
        for (value in listOf(0.0, 52.589701, -1.757813, -89.999999, 179.123456, -179.999, 12.5083333)) {
            val dms = CoordinateConversions.toDms(value, CardinalDirection.Longitude)
            // The printed longitude is joined to a zero latitude to form a parsable pair. The
            // tolerance of 0.005/3600 is half a step of the second digit of printed seconds.
            val back = CoordinateParser.parse("0° 0' 0\" N, ${dms.print()}")!! as CoordinateFormat.DMSFormat
            assertEquals(value, back.longitude.decimalValue, 0.005 / 3600)
            assertEquals(value, dms.decimalValue, 0.005 / 3600)
        }
    }

    // --- DDM ---

    @Test
    fun ddm_parsesBothLetterPositions() {
        // 35.382′ is 35.382/60 degrees; W makes the longitude negative.
        assertPoint(52 + 35.382 / 60, -(1 + 45.469 / 60), degrees("52° 35.382' N, 1° 45.469' W"), 1e-12)
        assertPoint(52 + 35.382 / 60, -(1 + 45.469 / 60), degrees("N 52° 35.382', W 1° 45.469'"), 1e-12)
        // 30.6′ is 0.51° and 18′ is 0.3°.
        assertPoint(45.51, -122.3, degrees("45° 30.6′ N, 122° 18′ W"), 1e-12)
        assertPoint(-(23 + 7.407 / 60), -(23 + 7.407 / 60), degrees("23° 7.407' S, 23° 7.407' W"), 1e-12)
        assertEquals("DDM", kind("S 23° 7.407', E 23° 7.407'"))
    }

    @Test
    fun ddm_rejectsMinutesOfSixtyAndOutOfRange() {
        // 60 minutes, a 91° latitude and a 181° longitude are each refused.
        assertNull(CoordinateParser.parse("45° 60.0' N, 10° 0' E"))
        assertNull(CoordinateParser.parse("91° 0.0' S, 10° 0' E"))
        assertNull(CoordinateParser.parse("45° 0.0' N, 181° 0' E"))
    }

    @Test
    fun ddm_fromDecimalDegreesAndBack() {
        // 0.757813 × 60 = 45.46878, printed with three decimals as 45.469.
        val lon = CoordinateConversions.toDdm(-1.757813, CardinalDirection.Longitude)
        assertEquals(DDMCoordinateValue("1", "45.469", "W"), lon)
        assertEquals("1° 45.469' W", lon.print())
        assertEquals(DDMCoordinateValue("2", "0.000", "N"),
            CoordinateConversions.toDdm(1.9999999, CardinalDirection.Latitude))
        for (value in listOf(0.0, 45.51, -33.8568, 89.9999, -0.0001)) {
            val ddm = CoordinateConversions.toDdm(value, CardinalDirection.Latitude)
            // The tolerance of 0.0005/60 is half a step of the third decimal of minutes.
            assertEquals(value, ddm.decimalValue, 0.0005 / 60)
        }
    }

    // --- UTM ---

    @Test
    fun utm_knownPointMatchesPublishedGrid() {
        // CN Tower, 43°38′33.24″N 79°23′13.7″W: published as 17T 630084 4833438.
        val utm = UtmCoordinate.init(43 + 38 / 60.0 + 33.24 / 3600, -(79 + 23 / 60.0 + 13.7 / 3600))
        assertEquals("17T", utm.meta.format())
        assertEquals(630084.0, utm.easting.value, 1.0)
        assertEquals(4833438.0, utm.northing.value, 1.0)
        // The printed northing is 4833439 while the value is within a metre of 4833438, so print
        // rounds to whole metres.
        assertEquals("17T 630084, 4833439", utm.print(false))
    }

    @Test
    fun utm_southernHemisphereUsesFalseNorthing() {
        // Checked against the USGS (Snyder) series: 56H 334900.57 6252288.75.
        val utm = UtmCoordinate.init(-33.8568, 151.2153)
        assertEquals("56H", utm.meta.format())
        // H lies south of the equator, so isNorthern is false.
        assertFalse(utm.meta.isNorthern)
        assertEquals(334900.57, utm.easting.value, 0.05)
        assertEquals(6252288.75, utm.northing.value, 0.05)
        val justSouth = UtmCoordinate.init(-0.0001, 3.0)
        assertEquals("31M", justSouth.meta.format())
        // Just south of the equator the northing counts down from the 10,000,000 m false northing;
        // 0.0001° is about 11.06 m.
        assertEquals(10000000.0 - 11.06, justSouth.northing.value, 0.05)
    }

    @Test
    fun utm_zonesFromLongitude() {
        // −180° starts zone 1.
        assertEquals(1, UtmCoordinate.init(0.0, -180.0).meta.zone)
        assertEquals(30, UtmCoordinate.init(52.0, -0.0001).meta.zone)
        // The border between zones 30 and 31 is 0°: just west of it is zone 30, and 0° itself is
        // zone 31.
        assertEquals(31, UtmCoordinate.init(52.0, 0.0).meta.zone)
        // 180° stays in zone 60 rather than opening a zone 61.
        assertEquals(60, UtmCoordinate.init(0.0, 180.0).meta.zone)
        val onMeridian = UtmCoordinate.init(0.0, 3.0)
        assertEquals("31N", onMeridian.meta.format())
        // 3°E is zone 31's central meridian, so the easting is exactly 500000, and the equator
        // gives northing 0.
        assertEquals(500000.0, onMeridian.easting.value, 1e-6)
        assertEquals(0.0, onMeridian.northing.value, 1e-6)
    }

    @Test
    fun utm_parsedAndConvertedBack() {
        // Checked against the USGS (Snyder) inverse series.
        assertPoint(42.588202, 19.014831, degrees("34N 337113 4716997"), 1e-6)
        // A lower-case band letter and a comma between the numbers are accepted.
        assertPoint(52.594486, -4.333497, degrees("30u 409674.42, 5827997.05"), 1e-6)
        assertEquals("UTM", kind("30U 409674 5827997"))
        val utm = UtmCoordinate(
            UtmCoordinateValue(334900.57), UtmCoordinateValue(6252288.75), UtmHelper.getZoneMeta("56H")
        )
        assertTrue(UtmHelper.isValid(utm))
        // Converting the southern point back returns the degrees it came from.
        assertPoint(-33.8568, 151.2153, UtmHelper.utmToLatLng(utm), 1e-6)
    }

    @Test
    fun utm_roundTripAcrossZoneAndLatitudes() {
        // Forty-nine points, including ±179.99 and 2.99/3.01 on either side of a central meridian,
        // must survive the round trip within 1e-8 degrees.
        for (lat in listOf(-79.9, -45.0, -0.5, 0.0, 23.4, 60.1, 83.9)) {
            for (lon in listOf(-179.99, -77.05, 0.0, 2.99, 3.01, 11.9, 179.99)) {
                val back = UtmHelper.utmToLatLng(UtmCoordinate.init(lat, lon))
                assertPoint(lat, lon, back, 1e-8)
            }
        }
    }

    @Test
    fun utm_rejectsBadZoneBandAndRange() {
        fun valid(zone: String, east: Double, north: Double) =
            UtmHelper.isValid(UtmCoordinate(UtmCoordinateValue(east), UtmCoordinateValue(north), UtmHelper.getZoneMeta(zone)))
        assertTrue(valid("33T", 500000.0, 5000000.0))
        // Zones 0 and 61 are outside 1–60.
        assertFalse(valid("0T", 500000.0, 5000000.0))
        assertFalse(valid("61T", 500000.0, 5000000.0))
        assertFalse(valid("33I", 500000.0, 5000000.0))
        assertFalse(valid("33Y", 500000.0, 5000000.0))
        // An easting of 50000 and a negative northing are out of range.
        assertFalse(valid("33T", 50000.0, 5000000.0))
        assertFalse(valid("33T", 500000.0, -1.0))
        // The parser refuses the same bad zones and bands, returning null.
        assertNull(CoordinateParser.parse("61U 409674 5827997"))
        assertNull(CoordinateParser.parse("30A 409674 5827997"))
        // A zone written letter first must throw IllegalArgumentException; if the call returns,
        // the AssertionError fails the test, and the empty catch accepts the expected exception.
        try {
            UtmHelper.getZoneMeta("U30")
            throw AssertionError("a zone without its number must throw")
        } catch (expected: IllegalArgumentException) {
        }
    }

    // --- printing ---

    @Test
    fun print_singleLineAndMultiline() {
        val dms = DmsCoordinate(
            CoordinateConversions.toDms(45.51, CardinalDirection.Latitude),
            CoordinateConversions.toDms(-122.0, CardinalDirection.Longitude)
        )
        assertEquals("45° 30′ 36.00″ N, 122° 0′ 0.00″ W", dms.print(false))
        // The multiline form puts a newline where the single-line form has a comma and a space.
        assertEquals("45° 30′ 36.00″ N\n122° 0′ 0.00″ W", dms.print(true))
        // Multiline UTM puts zone, easting and northing on separate lines, without the comma.
        assertEquals("17T\n630084\n4833439",
            UtmCoordinate.init(43 + 38 / 60.0 + 33.24 / 3600, -(79 + 23 / 60.0 + 13.7 / 3600)).print(true))
        // DD prints each value exactly as the string it was built from.
        assertEquals("45.5, -122.3", DDCoordinate(DDCoordinateValue("45.5"), DDCoordinateValue("-122.3")).print(false))
    }
}
