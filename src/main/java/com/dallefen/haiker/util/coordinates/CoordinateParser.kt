package com.dallefen.haiker.util.coordinates

import com.dallefen.haiker.util.DDCoordinateValue
import com.dallefen.haiker.util.DDMCoordinateValue
import com.dallefen.haiker.util.DmsCoordinateValue
import kotlin.math.abs

/**
 * Reads a coordinate typed into the search field, in one of the forms the coordinate help sheet
 * shows:
 * - DD: "52.589701, -1.757813", "N 52.589701° E 1.757813°", "23.123456°S, 23.123456°W"
 * - DMS: 52° 35' 22.92" N, 1° 45' 28.13" W (or with the letters first)
 * - DDM: 52° 35.382' N, 1° 45.469' W (or with the letters first)
 * - UTM: "30U 409674 5827997" (zone, band letter, easting, northing in metres)
 * A hemisphere letter (N, S, E, W) goes before or after each value; without letters the first
 * value is the latitude and a minus sign marks south or west. parse() gives null for text that is
 * no coordinate, and for values out of range: a latitude beyond ±90, a longitude beyond ±180,
 * minutes or seconds of 60 or more, or a UTM zone, band, easting or northing out of range.
 */
object CoordinateParser {

    private const val NUMBER = "\\d+(?:\\.\\d+)?"
    private const val DEGREES_DD = "([+-]?$NUMBER)\\s*°?"
    private const val DEGREES_DDM = "([+-]?\\d+)\\s*(?:°\\s*|\\s+)($NUMBER)\\s*'?"
    private const val DEGREES_DMS = "([+-]?\\d+)\\s*(?:°\\s*|\\s+)(\\d+)\\s*(?:'\\s*|\\s+)($NUMBER)\\s*\"?"

    /** Values are parted by a comma or semicolon, by spaces, or by nothing after a letter or mark. */
    private const val SEPARATOR = "(?:\\s*[,;]\\s*|\\s+|(?<=[NSEW°'\"]))"

    private val utmRegex = Regex(
        "^(\\d{1,2})\\s*([A-Z])\\s+($NUMBER)\\s*(?:M\\s*)?E?(?:\\s*[,;]\\s*|\\s+|(?<=[ME]))($NUMBER)\\s*(?:M\\s*)?N?$"
    )
    private val ddRegex = pairRegex(DEGREES_DD)
    private val ddmRegex = pairRegex(DEGREES_DDM)
    private val dmsRegex = pairRegex(DEGREES_DMS)

    /**
     * One value has its letter either before or after its number parts, so a value of n parts
     * takes 2 + 2 * n groups: prefix letter, parts, or parts then suffix letter.
     */
    private fun pairRegex(degrees: String): Regex {
        val value = "(?:([NSEW])\\s*$degrees|$degrees\\s*([NSEW])?)"
        return Regex("^$value$SEPARATOR$value$")
    }

    fun parse(query: String): CoordinateFormat? {
        val text = normalize(query)
        if (text.isEmpty()) return null
        utmRegex.find(text)?.let { parseUtm(it.groupValues) }?.let { return it }
        ddRegex.find(text)?.let { parseDd(it.groupValues) }?.let { return it }
        dmsRegex.find(text)?.let { parseDms(it.groupValues) }?.let { return it }
        return ddmRegex.find(text)?.let { parseDdm(it.groupValues) }
    }

    /** Upper case, with the look-alike degree, minute and second marks made plain. */
    private fun normalize(query: String): String {
        return query.trim().uppercase()
            .replace('º', '°').replace('˚', '°')
            .replace('′', '\'').replace('’', '\'').replace('‘', '\'').replace('´', '\'')
            .replace("''", "\"").replace('″', '"').replace('”', '"').replace('“', '"')
    }

    private fun parseUtm(groups: List<String>): CoordinateFormat? {
        val utm = UtmCoordinate(
            UtmCoordinateValue(groups[3].toDouble()),
            UtmCoordinateValue(groups[4].toDouble()),
            UtmZoneMeta(groups[1].toInt(), groups[2][0])
        )
        return if (UtmHelper.isValid(utm)) CoordinateFormat.UTMFormat(utm) else null
    }

    /**
     * One value as read: its number parts unsigned, whether a minus sign stood before them, and
     * its letter if one was given.
     */
    private class Value(val parts: List<String>, val negative: Boolean, val letter: Char?) {
        val isLongitude: Boolean?
            get() = when (letter) {
                'N', 'S' -> false
                'E', 'W' -> true
                else -> null
            }

        fun direction(longitude: Boolean): String = when {
            letter != null -> letter.toString()
            longitude -> if (negative) "W" else "E"
            else -> if (negative) "S" else "N"
        }
    }

    /**
     * Splits the groups of pairRegex into the two values, latitude first. Gives null when a value
     * has both a minus sign and a letter, or when both letters name the same axis.
     */
    private fun values(groups: List<String>, parts: Int): Pair<Value, Value>? {
        val perValue = 2 + 2 * parts
        val read = (0..1).map { index ->
            val base = 1 + index * perValue
            val prefixed = groups[base].isNotEmpty()
            val numbers = if (prefixed) {
                groups.subList(base + 1, base + 1 + parts)
            } else {
                groups.subList(base + 1 + parts, base + 1 + 2 * parts)
            }
            val letter = if (prefixed) groups[base] else groups[base + 1 + 2 * parts]
            val negative = numbers[0].startsWith("-")
            if (negative && letter.isNotEmpty()) return null
            Value(
                listOf(numbers[0].trimStart('+', '-')) + numbers.drop(1),
                negative,
                letter.firstOrNull()
            )
        }
        val first = read[0]
        val second = read[1]
        if (first.isLongitude != null && first.isLongitude == second.isLongitude) return null
        val swapped = first.isLongitude == true || second.isLongitude == false
        return if (swapped) Pair(second, first) else Pair(first, second)
    }

    private fun inRange(latitude: Double, longitude: Double) =
        abs(latitude) <= 90.0 && abs(longitude) <= 180.0

    private fun parseDd(groups: List<String>): CoordinateFormat? {
        val (lat, lon) = values(groups, 1) ?: return null
        val latitude = DDCoordinateValue(signed(lat, false))
        val longitude = DDCoordinateValue(signed(lon, true))
        return if (inRange(latitude.decimalValue, longitude.decimalValue)) {
            CoordinateFormat.DDFormat(latitude, longitude)
        } else {
            null
        }
    }

    /** The number with a minus sign for south or west, e.g. "23.5" with S gives "-23.5". */
    private fun signed(value: Value, longitude: Boolean): String {
        val direction = value.direction(longitude)
        return if (direction == "S" || direction == "W") "-${value.parts[0]}" else value.parts[0]
    }

    private fun parseDms(groups: List<String>): CoordinateFormat? {
        val (lat, lon) = values(groups, 3) ?: return null
        if (listOf(lat, lon).any { it.parts[1].toDouble() >= 60.0 || it.parts[2].toDouble() >= 60.0 }) {
            return null
        }
        val latitude = DmsCoordinateValue(lat.parts[0], lat.parts[1], lat.parts[2], lat.direction(false))
        val longitude = DmsCoordinateValue(lon.parts[0], lon.parts[1], lon.parts[2], lon.direction(true))
        return if (inRange(latitude.decimalValue, longitude.decimalValue)) {
            CoordinateFormat.DMSFormat(latitude, longitude)
        } else {
            null
        }
    }

    private fun parseDdm(groups: List<String>): CoordinateFormat? {
        val (lat, lon) = values(groups, 2) ?: return null
        if (listOf(lat, lon).any { it.parts[1].toDouble() >= 60.0 }) return null
        val latitude = DDMCoordinateValue(lat.parts[0], lat.parts[1], lat.direction(false))
        val longitude = DDMCoordinateValue(lon.parts[0], lon.parts[1], lon.direction(true))
        return if (inRange(latitude.decimalValue, longitude.decimalValue)) {
            CoordinateFormat.DDMFormat(latitude, longitude)
        } else {
            null
        }
    }
}
