/*
 * Plugs into simple-xml's transform lookup. match returns a string transform for the two
 * coordinate classes and null for every other type, so the default handling applies to those.
 */
package com.dallefen.haiker.export.exporter.tools

import com.ekito.simpleKML.model.Coordinate
import com.ekito.simpleKML.model.Coordinates
import org.simpleframework.xml.transform.Matcher
import org.simpleframework.xml.transform.Transform

/**
 * Lets simple-xml write and read KML coordinates as their tuple text ("lon,lat,alt").
 */
class KmlMatcher : Matcher {

    override fun match(type: Class<*>): Transform<*>? {
        return when (type) {
            // Reading goes through the String constructors and writing through toString, so the
            // text round-trips only while toString yields what those constructors accept.
            Coordinate::class.java -> CoordinateTransform()
            Coordinates::class.java -> CoordinatesTransform()
            else -> null
        }
    }

    private class CoordinateTransform : Transform<Coordinate> {
        override fun read(value: String): Coordinate = Coordinate(value)
        override fun write(value: Coordinate): String = value.toString()
    }

    private class CoordinatesTransform : Transform<Coordinates> {
        override fun read(value: String): Coordinates = Coordinates(value)
        override fun write(value: Coordinates): String = value.toString()
    }
}
