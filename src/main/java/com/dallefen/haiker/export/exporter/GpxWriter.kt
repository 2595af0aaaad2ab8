/*
 * Builds a GPX document from map figures and writes it to the stream with the gpxparser library.
 * Track figures become a track with one segment, WayPoint figures become standalone waypoints, and
 * other figure types are skipped. Each figure is converted inside its own try, so one bad figure
 * is logged and dropped while the rest are still exported. Failures while writing the whole
 * document become Failure. The namespace map declares the gpxtpx prefix that the heart-rate
 * extension uses.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.export.writter.FileWriter
import me.himanshusoni.gpxparser.GPXWriter
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.WayPoint
import logging.Logger2.logThrowable
import java.io.FileOutputStream
import java.sql.Date
import me.himanshusoni.gpxparser.modal.Copyright
import me.himanshusoni.gpxparser.modal.GPX
import me.himanshusoni.gpxparser.modal.Metadata
import me.himanshusoni.gpxparser.modal.Track
import me.himanshusoni.gpxparser.modal.TrackSegment
import me.himanshusoni.gpxparser.modal.Waypoint

class GpxWriter : FileWriter {

    private val TAG = "GpxWriter"

    /**
     * One GPXWriter instance is reused by every write call on this object.
     */
    private val gpxWriter = GPXWriter()

    private fun getTrack(track: com.dallefen.haiker.model.Track): Track {
        val gpxSegment = TrackSegment()
        // Each coordinate becomes a track point carrying its elevation, timestamp and heart-rate
        // extension.
        track.coordinates.forEach {
            val waypoint = Waypoint(it.latitude, it.longitude).apply {
                elevation = it.elevation
                time = it.timeStamp
            }
            // The heart rate is stored under the gpxtpx prefix, which only resolves because the
            // xmlns map in write declares it.
            waypoint.addExtensionData("gpxtpx:hr", it.hr)
            gpxSegment.addWaypoint(waypoint)
        }
        // Close the area outline by repeating its starting point
        if (track.type == FigureType.Area && gpxSegment.waypoints.isNotEmpty()) {
            // The same Waypoint object is appended again, so points A, B, C are written as A, B,
            // C, A.
            gpxSegment.addWaypoint(gpxSegment.waypoints.first())
        }
        val gpxTrack = Track().apply {
            addTrackSegment(gpxSegment)
            name = track.name
            description = track.description
        }
        return gpxTrack
    }

    private fun getWaypoint(point: WayPoint): Waypoint {
        // Standalone waypoints get a name and description but no heart-rate extension, unlike
        // track points.
        return Waypoint(point.coordinate.latitude, point.coordinate.longitude).apply {
            name = point.name
            description = point.description
            elevation = point.coordinate.elevation
            time = point.coordinate.timeStamp
        }
    }

    override fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult {
        return try {
            val gpx = GPX().apply {
                figures.forEach { figure ->
                    if (figure is com.dallefen.haiker.model.Track) {
                        try {
                            addTrack(getTrack(figure))
                        } catch (e: Exception) {
                            logThrowable(e)
                        }
                    } else if (figure is WayPoint) {
                        try {
                            addWaypoint(getWaypoint(figure))
                        } catch (e: Exception) {
                            logThrowable(e)
                        }
                    }
                }
                // The assignment replaces the whole attribute map, including the "version" entry,
                // so every namespace must be listed here.
                xmlns = hashMapOf(
                    "version" to "1.1",
                    "xmlns" to "http://www.topografix.com/GPX/1/1",
                    "xmlns:xsi" to "http://www.w3.org/2001/XMLSchema-instance",
                    "xmlns:gpxtpx" to "http://www.garmin.com/xmlschemas/TrackPointExtension/v1",
                    "xmlns:gpxx" to "http://www.garmin.com/xmlschemas/GpxExtensions/v3",
                    "xsi:schemaLocation" to "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd",
                )

                metadata = Metadata().apply {
                    name = fileName
                    copyright = Copyright("Example app (https://play.google.com/store/apps/details?id=com.example.app)")
                    // java.sql.Date extends java.util.Date, so this stamps the metadata with the
                    // moment of export.
                    time = Date(System.currentTimeMillis())
                }
            }

            // The stream is not closed here. Exporter.toFile closes the file descriptor after this
            // method returns.
            gpxWriter.writeGPX(gpx, output)

            ExportResult.Success(fileName)
        } catch (e: Exception) {
            logThrowable(e)
            ExportResult.Failure
        }
    }
}
