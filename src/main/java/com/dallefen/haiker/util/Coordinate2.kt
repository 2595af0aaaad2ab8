/*
 * Base for a latitude/longitude pair; print joins both values, with the meta title first when
 * present, either on separate lines or comma-separated.
 */
package com.dallefen.haiker.util

abstract class Coordinate2(
    open val latitude: CoordinateValue,
    open val longitude: CoordinateValue,
    open val meta: CoordinateMeta?
) {
    fun print(multiline: Boolean): String {
        val title = meta?.title()?.plus(if (multiline) "\n" else " ") ?: ""
        return if (multiline) {
            "$title${latitude.print()}\n${longitude.print()}"
        } else {
            "$title${latitude.print()}, ${longitude.print()}"
        }
    }
}
