/*
 * Converts map figures into a simpleKML Kml tree: each Track becomes a Placemark holding either a
 * LineString or a closed Polygon, depending on its figure type, and each WayPoint becomes a
 * Placemark with a Point. createKml is the entry point and dispatches each figure to a private
 * builder. The builders share only the coordinate formatter, and every Placemark they return is
 * collected in input order into one Document.
 */
package com.dallefen.haiker.export.exporter.tools

import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.ekito.simpleKML.model.Coordinate
import com.ekito.simpleKML.model.Coordinates
import com.ekito.simpleKML.model.Document
import com.ekito.simpleKML.model.Feature
import com.ekito.simpleKML.model.Kml
import com.ekito.simpleKML.model.LineString
import com.ekito.simpleKML.model.LinearRing
import com.ekito.simpleKML.model.OuterBoundary
import com.ekito.simpleKML.model.Placemark
import com.ekito.simpleKML.model.Point
import com.ekito.simpleKML.model.Polygon
import logging.Logger2

class KmlCreator {

    // KML coordinate tuple: longitude,latitude,elevation
    private val coordinateToString: (MapPoint) -> String = { mapPoint ->
        "${mapPoint.longitude},${mapPoint.latitude},${mapPoint.elevation}"
    }

    // Area
    private fun getArea(track: Track): Placemark {
        // The ring is closed by repeating the first coordinate at the end
        val polygonpoints = track.coordinates.joinToString("\n", transform = coordinateToString) + "\n" +
            coordinateToString(track.coordinates.first())
        val coordinates = Coordinates(polygonpoints)
        val ring = LinearRing().also { it.coordinates = coordinates }
        val outerBoundary = OuterBoundary().also { it.linearRing = ring }

        val polygon = Polygon().also { it.outerBoundaryIs = outerBoundary }

        return Placemark().also {
            it.geometry = polygon
            it.name = track.name
            it.description = track.description
        }
    }

    private fun getFigure(figure: Track): Placemark {
        // Because this when is used as an expression, it must cover every FigureType, so adding a
        // figure type requires a branch here.
        return when (figure.type) {
            FigureType.Track -> getTrack(figure)
            FigureType.Area -> getArea(figure)
        }
    }

    private fun getTrack(track: Track): Placemark {
        // Points are joined one per line with longitude first, so two points give two lines and
        // the line stays open rather than closed like an area ring.
        val trackPoints = track.coordinates.joinToString("\n", transform = coordinateToString)
        val coordinates = Coordinates(trackPoints)
        val lineString = LineString().also { it.coordinates = coordinates }

        return Placemark().also {
            it.geometry = lineString
            it.name = track.name
            it.description = track.description
        }
    }

    private fun getWaypoint(point: WayPoint): Placemark {
        val coordinates = Coordinate(
            point.coordinate.longitude,
            point.coordinate.latitude,
            point.coordinate.elevation
        )


        val p = Point().also { it.coordinates = coordinates }
        return Placemark().also {
            it.geometry = p
            it.name = point.name
            it.description = point.description
        }
    }

    fun createKml(figures: List<MapFigure>): Kml {
        val list = mutableListOf<Feature>()
        // Figures that are neither Track nor WayPoint fall into the empty else branch and are
        // dropped without logging.
        figures.forEach { figure ->
            when (figure) {
                is Track -> {
                    try {
                        // If building one figure throws, for example first() failing on an area
                        // with no coordinates, the error is logged and only that figure is left
                        // out while the rest are still exported.
                        list.add(getFigure(figure))
                    } catch (ex: Exception) {
                        Logger2.logThrowable(ex)
                    }
                }

                is WayPoint -> {
                    try {
                        list.add(getWaypoint(figure))
                    } catch (ex: Exception) {
                        Logger2.logThrowable(ex)
                    }
                }

                else -> {}
            }
        }

        // An empty input, or one where every figure failed, still yields a Kml whose Document has
        // an empty feature list.
        val document = Document().also { it.featureList = list }
        return Kml().also { it.feature = document }
    }
}
