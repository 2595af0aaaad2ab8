/*
 * Turns GPX data from a file path or stream into the app's figures, appended to one list that
 * lasts until clear. read and readStream set the fallback name and hand the stream to parse, which
 * runs the GPX library with an extension parser that keeps each element's extension values as a
 * name-to-text map. Progress goes to the callback as loading, analysing, then one count per figure
 * added.
 */
package com.dallefen.haiker.import_.reader

import android.graphics.Color
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ReadingState
import logging.Logger2
import me.himanshusoni.gpxparser.GPXParser
import me.himanshusoni.gpxparser.extension.IExtensionParser
import me.himanshusoni.gpxparser.modal.Extension
import me.himanshusoni.gpxparser.modal.TrackSegment
import me.himanshusoni.gpxparser.modal.Waypoint
import org.w3c.dom.Document
import org.w3c.dom.Node
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.UUID

/**
 * Reads GPX files: waypoints become WayPoints, each track and route one Track with the points of
 * all its segments (elevation, time and heart rate kept). Colours given in the extensions of a
 * track ("color", as written by several apps) are taken.
 */
class GpxReader(
    private val preferences: Preferences,
    private val onReadCallback: (state: ReadingState) -> Unit
) : FileReader {

    /**
     * Replaced, not emptied, by clear, so a list obtained earlier from getFigures keeps its
     * figures.
     */
    private var figureList: MutableList<MapFigure> = mutableListOf()
    /**
     * Name of the file being read without its ending; it names tracks and routes that give no
     * name.
     */
    private var currentFileName: String = ""

    override fun getFigures(): List<MapFigure> = figureList

    override fun clear() {
        figureList = mutableListOf()
        currentFileName = ""
    }

    private fun addFigure(figure: MapFigure) {
        figureList.add(figure)
        // Reports the running total, e.g. the third figure added gives ParsingElements(3).
        onReadCallback.invoke(ReadingState.ParsingElements(figureList.size))
    }

    override fun read(path: String): Boolean {
        Logger2.logDebug(TAG, "Reading file. Path - $path")
        onReadCallback.invoke(ReadingState.LoadingFile)
        // For /maps/hike.gpx this is hike.
        currentFileName = File(path).nameWithoutExtension
        // A file that is no GPX throws, and the caller reports it as unreadable.
        return FileInputStream(path).use { parse(it) }
    }

    override fun readStream(inputStream: InputStream, fileName: String): Boolean {
        Logger2.logDebug(TAG, "Reading input stream. File name - $fileName")
        onReadCallback.invoke(ReadingState.LoadingFile)
        // hike.gpx gives hike; a name with no dot is kept whole.
        currentFileName = fileName.substringBeforeLast('.')
        return inputStream.use { parse(it) }
    }

    private fun parse(inputStream: InputStream): Boolean {
        onReadCallback.invoke(ReadingState.AnalyzingFile)
        val parser = GPXParser()
        parser.addExtensionParser(TrackliaExtensionParser)
        val gpx = parser.parseGPX(inputStream)

        // Figures are added in this order: waypoints, then tracks, then routes; each waypoint gets
        // the default icon from preferences.
        gpx.waypoints?.forEach { waypoint ->
            addFigure(processWaypoint(waypoint).apply { icon = preferences.defaultWaypointIcon })
        }
        gpx.tracks?.forEach { track ->
            val points = track.trackSegments.flatMap { processTrackSegmentPoints(it) }
            saveTrack(track.name, track.description ?: track.comment, points, extensionColor(track))
        }
        gpx.routes?.forEach { route ->
            val points = route.routePoints.map { toMapPoint(it) }
            saveTrack(route.name, route.description ?: route.comment, points, extensionColor(route))
        }
        // Any failure throws out of parse, so it returns true whenever it returns at all.
        return true
    }

    private fun saveTrack(name: String?, description: String?, points: List<MapPoint>, color: Int?) {
        // Tracks and routes with fewer than two points are dropped without notice.
        if (points.size < 2) return
        val track = Track(
            id = UUID.randomUUID().toString(),
            name = name ?: currentFileName,
            description = description ?: "",
            coordinates = ArrayList(points),
            type = FigureType.Track
        )
        color?.let { track.color = it }
        addFigure(track)
    }

    companion object {
        private const val TAG = "GpxReader"

        /** The points of a segment as map points. */
        fun processTrackSegmentPoints(segment: TrackSegment): List<MapPoint> =
            processTrackSegment(segment).map { toMapPoint(it) }

        /** The GPX points of a segment, none for a segment without points. */
        fun processTrackSegment(segment: TrackSegment): List<Waypoint> =
            segment.waypoints ?: emptyList()

        /** A GPX waypoint as a WayPoint with the name, description and position it gives. */
        fun processWaypoint(waypoint: Waypoint): WayPoint =
            WayPoint(
                id = UUID.randomUUID().toString(),
                name = waypoint.name ?: "",
                description = waypoint.description ?: waypoint.comment ?: "",
                coordinate = toMapPoint(waypoint)
            )

        private fun toMapPoint(point: Waypoint): MapPoint {
            // The map put there by TrackliaExtensionParser; the hr text is trimmed, so " 142 "
            // gives 142, while a missing value or text that is no integer gives null.
            val extensions = point.getExtensionData(TrackliaExtensionParser.ID) as? Map<*, *>
            return MapPoint(
                latitude = point.latitude,
                longitude = point.longitude,
                elevation = point.elevation,
                timeStamp = point.time,
                hr = (extensions?.get("hr") as? String)?.trim()?.toIntOrNull()
            )
        }

        private fun extensionColor(extension: Extension): Int? {
            val extensions = extension.getExtensionData(TrackliaExtensionParser.ID) as? Map<*, *>
            // A leading # is removed, so both "#rrggbb" and "rrggbb" are accepted.
            val value = (extensions?.get("color") as? String)?.trim()?.removePrefix("#") ?: return null
            return try {
                // Six hex digits are read as RRGGBB and eight as AARRGGBB by Color.parseColor; any
                // other length, e.g. three, gives null.
                when (value.length) {
                    6 -> Color.parseColor("#$value")
                    8 -> Color.parseColor("#$value")
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                // Reached when the digits are not hex; the track's colour is then left as the
                // constructor set it.
                null
            }
        }
    }

    /** Keeps the extension values of each GPX element as parseTrackliaGpx reads them. */
    private object TrackliaExtensionParser : IExtensionParser {
        const val ID = "tracklia"

        override fun getId(): String = ID

        override fun parseExtensions(node: Node): Any = parseTrackliaGpx(node)

        /**
         * Writes each stored value back as a child element named by its key, which carries no
         * namespace prefix after reading.
         */
        override fun writeExtensions(extension: Extension, node: Node, doc: Document) {
            val values = extension.getExtensionData(ID) as? Map<*, *> ?: return
            values.forEach { (key, value) ->
                val element = doc.createElement(key.toString())
                element.textContent = value.toString()
                node.appendChild(element)
            }
        }
    }
}

/**
 * The text of every leaf element below a GPX extensions node by its local name, e.g.
 * `<gpxtpx:TrackPointExtension><gpxtpx:hr>142</gpxtpx:hr></gpxtpx:TrackPointExtension>` gives
 * hr -> "142". A name met twice keeps its first value.
 */
fun parseTrackliaGpx(node: Node): HashMap<String, String> {
    val values = HashMap<String, String>()
    var child = node.firstChild
    while (child != null) {
        if (child.nodeType == Node.ELEMENT_NODE) {
            // An element counts as a leaf only when none of its children is an element; text and
            // comments are skipped.
            val hasElement = generateSequence(child.firstChild) { it.nextSibling }
                .any { it.nodeType == Node.ELEMENT_NODE }
            if (hasElement) {
                // Values from nested elements are merged flat into this map, so a name already
                // present keeps its earlier value.
                parseTrackliaGpx(child).forEach { (key, value) -> values.putIfAbsent(key, value) }
            } else {
                // localName is null for nodes built without namespace awareness, so the prefix is
                // cut from the qualified name instead; a name with no colon stays whole.
                val name = child.localName ?: child.nodeName.substringAfter(':')
                values.putIfAbsent(name, child.textContent ?: "")
            }
        }
        child = child.nextSibling
    }
    return values
}
