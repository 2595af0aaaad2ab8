/*
 * Turns KML and KMZ files, from a path or a stream, into map figures: waypoints, tracks and areas.
 * read and readStream pick KML or KMZ by name suffix, and a KMZ archive is scanned for every entry
 * ending in "kml". Each text goes to parseKml, which walks Documents and Folders recursively down
 * to Placemarks, converts their geometry into ParseResult values and saves each one as a WayPoint
 * or Track. figureList, waypointsWithIcons and both extractors keep their state across every
 * parsed document until clear is called. Progress goes out through onReadCallback, and icons for
 * collected waypoints are fetched in a blocking batch after each parsed document.
 */
package com.dallefen.haiker.import_.reader

import android.util.Log
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ReadingState
import com.ekito.simpleKML.Serializer
import com.ekito.simpleKML.model.Coordinate
import com.ekito.simpleKML.model.Document
import com.ekito.simpleKML.model.Feature
import com.ekito.simpleKML.model.Folder
import com.ekito.simpleKML.model.Geometry
import com.ekito.simpleKML.model.LineString
import com.ekito.simpleKML.model.LinearRing
import com.ekito.simpleKML.model.MultiGeometry
import com.ekito.simpleKML.model.MultiTrack
import com.ekito.simpleKML.model.Placemark
import com.ekito.simpleKML.model.Point
import com.ekito.simpleKML.model.Polygon
import common.AppContextProvider
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * useDefaultColors is only handed to the color extractor; nothing here resets state between reads,
 * so callers must call clear to start a fresh import.
 */
class KmlReader(
    private val preferences: Preferences,
    private val onReadCallback: (state: ReadingState) -> Unit,
    useDefaultColors: Boolean
) : FileReader {

    /**
     * Geometry results kept apart from their Placemark, so getPlaceMark can route each kind to its
     * save method with that placemark's name, description and style.
     */
    sealed class ParseResult {
        data class Waypoint(val mapPoint: MapPoint) : ParseResult()
        data class Track(val mapPoints: List<MapPoint>) : ParseResult()
        data class Area(val mapPoints: List<MapPoint>) : ParseResult()
    }

    companion object {
        private const val TAG = "KmlReader"
    }

    /**
     * getFigures returns this live list, not a copy; clear swaps in a new list, so a reference
     * taken earlier keeps the old figures.
     */
    private var figureList: MutableList<MapFigure> = mutableListOf()
    /**
     * Set only for the duration of one parseKml call and reset to null in its finally block.
     */
    private var kmlSerializer: Serializer? = null
    /**
     * Fallback name for unnamed placemarks: read stores the file name without extension, while
     * readStream stores fileName exactly as given, extension included.
     */
    private var currentFileName: String = ""

    private val colorExtractor = KmlColorExtractor(useDefaultColors)
    private val iconExtractor = KmlIconExtractor(AppContextProvider.getContext())

    override fun getFigures(): List<MapFigure> {
        return figureList
    }

    /**
     * The reported count is the total since the last clear, so with several KML entries in one KMZ
     * it keeps rising across entries.
     */
    private fun addFigure(figure: MapFigure) {
        figureList.add(figure)
        onReadCallback.invoke(ReadingState.ParsingElements(figureList.size))
    }

    override fun clear() {
        figureList = mutableListOf()
        kmlSerializer = null
        currentFileName = ""
        colorExtractor.clear()
        iconExtractor.clear()
        waypointsWithIcons.clear()
    }

    /**
     * The suffix test ignores case, so "walk.KMZ" goes to readKmz; any other suffix returns false
     * without opening the file, after LoadingFile has already been reported.
     */
    override fun read(path: String): Boolean {
        Logger2.logDebug(TAG, "Reading file. Path - $path")
        onReadCallback.invoke(ReadingState.LoadingFile)
        currentFileName = File(path).nameWithoutExtension
        if (path.endsWith("kml", ignoreCase = true)) {
            return readKml(path)
        }
        if (path.endsWith("kmz", ignoreCase = true)) {
            return readKmz(path)
        }
        return false
    }

    /**
     * Same dispatch as read, keyed on fileName; both branches close the stream, readKmlStream
     * directly and readKmzStream through use on the wrapping ZipInputStream.
     */
    override fun readStream(inputStream: InputStream, fileName: String): Boolean {
        Logger2.logDebug(TAG, "Reading input stream. File name - $fileName")
        onReadCallback.invoke(ReadingState.LoadingFile)
        currentFileName = fileName
        if (fileName.endsWith("kml", ignoreCase = true)) {
            return readKmlStream(inputStream)
        }
        if (fileName.endsWith("kmz", ignoreCase = true)) {
            return readKmzStream(inputStream)
        }
        return false
    }

    /**
     * Any exception, including a missing file, is logged and turned into false; the finally block
     * closes the stream on every path.
     */
    private fun readKml(filename: String): Boolean {
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(filename)
            val success = readKmlStream(inputStream)
            return success
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        } finally {
            inputStream?.close()
        }
        return false
    }

    /**
     * Exceptions from opening or reading the archive are not caught here and reach the caller. The
     * entry filter is case-sensitive, unlike read's suffix check. The result is true if at least
     * one entry parsed, and figures from all parsed entries accumulate.
     */
    private fun readKmz(filename: String): Boolean {
        ZipFile(filename).use { zip ->
            var isParsed = false
            zip.entries().asSequence()
                .filterNot { it.isDirectory }
                .filter { it.name.endsWith("kml") }
                .forEach {
                    Logger2.logDebug(TAG, "Parsing file: ${it.name}")
                    zip.getInputStream(it).use { inputStream ->
                        val kmlString = AppContextProvider.readStreamText(inputStream)
                        val isKmlParsed = parseKml(kmlString)
                        if (isKmlParsed) {
                            inputStream.close()
                            isParsed = true
                        }
                    }
                }
            return isParsed
        }
    }

    /**
     * The whole stream is read into memory as one string before parsing.
     */
    private fun readKmlStream(inputStream: InputStream): Boolean {
        return try {
            val kmlString = AppContextProvider.readStreamText(inputStream)
            inputStream.close()
            parseKml(kmlString)
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            false
        }
    }

    /**
     * generateSequence stops when nextEntry returns null; a ZipInputStream reports end of data at
     * each entry boundary, so reading from zip yields only the current entry's bytes. Exceptions
     * propagate to the caller.
     */
    private fun readKmzStream(inputStream: InputStream): Boolean {
        var anySuccess = false
        ZipInputStream(inputStream).use { zip ->
            generateSequence { zip.nextEntry }
                .filterNot { it.isDirectory }
                .filter { it.name.endsWith("kml") }
                .forEach { entry ->
                    Logger2.logDebug(TAG, "Parsing file: ${entry.name}")
                    val kmlString = AppContextProvider.readStreamText(zip)
                    val isParsed = parseKml(kmlString)
                    if (isParsed) { anySuccess = true }
                    zip.closeEntry()
                }
        }
        return anySuccess
    }

    /**
     * A new Serializer is built per call. If the exception message mentions "xsi", the text is
     * repaired by fixKml and parsed once more with retry false, which stops any further recursion.
     */
    private fun parseKml(kmlString: String, retry: Boolean = true): Boolean {
        Log.d(TAG, "Starting to parse KML file")
        onReadCallback.invoke(ReadingState.AnalyzingFile)
        try {
            kmlSerializer = Serializer()
            val kml = kmlSerializer!!.read(kmlString)
            // A document without a root feature counts as a failure; the finally block still
            // clears the serializer.
            if (kml.feature == null) return false

            val feature = kml.feature
            parseFeature(feature)

            // Runs after every successful document, so a KMZ with three KML entries triggers three
            // batches, each over the whole list collected so far.
            downloadIconsBatch()

            Log.d(TAG, "Finished to parse KML file")
            return true
        } catch (e: Exception) {
            Log.d(TAG, "KML file failed to parse")

            if (e.message?.contains("xsi") == true && retry) {
                Log.d(TAG, "Fixing and retrying to parse KML file")
                val fixedKmlString = fixKml(kmlString)
                return parseKml(fixedKmlString, retry = false)
            }

            Logger2.logThrowable(e)
            return false
        } finally {
            kmlSerializer = null
        }
    }

    /**
     * Counts every occurrence of the text "xsi" and repairs only when there is exactly one;
     * otherwise, or on any exception, the input comes back unchanged. For text beginning "<kml
     * xmlns=...", "kml" is at index 1, so the namespace declaration is inserted at index 5, right
     * after "<kml ", and its trailing space keeps it apart from the next attribute.
     */
    private fun fixKml(kmlString: String): String {
        // TODO write proper patterns for searching xsi element

        try {
            var count = 0
            val matcher = Pattern.compile("xsi").matcher(kmlString)
            while (matcher.find()) {
                count++
            }

            if (count == 1) {
                val index = kmlString.indexOf("kml") + 4
                val sb = StringBuilder(kmlString)
                return sb.insert(index, "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                    .toString()
            }

            return kmlString

        } catch (e: java.lang.Exception) {
            Logger2.logThrowable(e)
            return kmlString
        }
    }

    /**
     * A Document's shared styles are extracted before its children are visited, so placemarks
     * inside can resolve style references. Folders are only descended into, and any other feature,
     * or null, is ignored.
     */
    private fun parseFeature(feature: Feature?) {
        if (feature is Document) {
            colorExtractor.extractSharedStyles(feature)
            iconExtractor.extractSharedStyles(feature)

            feature.featureList?.forEach { it ->
                parseFeature(it)
            }
        } else if (feature is Folder) {
            feature.featureList?.forEach { it ->
                parseFeature(it)
            }
        } else if (feature is Placemark) {
            getPlaceMark(feature)
        }
    }

    /**
     * One placemark can yield several figures (MultiGeometry, polygon with a hole). An exception
     * stops the remaining results of this placemark only; the caller moves on to the next feature.
     */
    private fun getPlaceMark(placemark: Placemark) {

        try {
            val geometry = placemark.geometry
            val results = parseGeometry(geometry)

            for (result in results) {
                when (result) {
                    is ParseResult.Waypoint -> saveWaypoint(placemark, result.mapPoint)
                    is ParseResult.Track -> saveTrack(placemark, result.mapPoints)
                    is ParseResult.Area -> saveArea(placemark, result.mapPoints)
                }
            }

        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }

    }

    /**
     * Coordinates that fail to parse are dropped through mapNotNull. LineString and LinearRing
     * both become Tracks, not Areas. A null geometry, an unknown type or a line with null
     * coordinates gives an empty list, as does any exception.
     */
    private fun parseGeometry(geometry: Geometry?): List<ParseResult> {
        try {
            when (geometry) {
                is Polygon -> {
                    // Обрабатываем обе части полигона: внешнюю и внутреннюю границы
                    val outerPoints = geometry.outerBoundaryIs?.linearRing?.coordinates?.list
                        ?.mapNotNull { parseCoordinate(it) } ?: emptyList()

                    // Only the last inner ring with coordinates is kept
                    var holePoints: List<MapPoint> = emptyList()
                    geometry.innerBoundaryIsList?.filterNotNull()?.forEach { boundary ->
                        boundary.linearRingList.filterNotNull().forEach { ring ->
                            ring.coordinates?.let { coordinates ->
                                holePoints = coordinates.list.mapNotNull { parseCoordinate(it) }
                            }
                        }
                    }

                    // Создаем отдельный Area для внешней границы
                    val areas = mutableListOf<ParseResult>()

                    // Size is not checked here; saveArea discards areas with fewer than 3 points.
                    if (outerPoints.isNotEmpty()) {
                        areas.add(ParseResult.Area(outerPoints))
                    }

                    // Создаем отдельный Area для внутренней границы
                    if (holePoints.isNotEmpty()) {
                        areas.add(ParseResult.Area(holePoints))
                    }

                    return areas
                }
                is LineString -> {
                    val coordinates = geometry.coordinates
                    if (coordinates != null) {
                        val points = coordinates.list.mapNotNull {
                            parseCoordinate(it)
                        }
                        // Even an empty point list is returned; saveTrack discards tracks with
                        // fewer than 2 points.
                        return listOf(ParseResult.Track(points))
                    }
                }
                is LinearRing -> {
                    val coordinates = geometry.coordinates
                    if (coordinates != null) {
                        val points = coordinates.list.mapNotNull {
                            parseCoordinate(it)
                        }
                        return listOf(ParseResult.Track(points))
                    }
                }
                is Point -> {
                    val point = geometry.coordinates?.let { parseCoordinate(it) }
                    val results = mutableListOf<ParseResult>()
                    point?.let { results.add(ParseResult.Waypoint(it)) }
                    return results
                }
                is MultiTrack -> {
                    // Each track in the MultiTrack becomes its own Track result, so one placemark
                    // can produce several track figures.
                    return geometry.trackList.map { track ->
                        val points = track.coordList.mapNotNull { parseCoordinate(it) }
                        ParseResult.Track(points)
                    }
                }
                is MultiGeometry -> {
                    // Nested geometries are parsed recursively and flattened into one list; a null
                    // geometryList gives an empty list.
                    return (geometry.geometryList?.map { parseGeometry(it) })?.flatten()
                        ?: listOf()
                }
                else -> return listOf()
            }
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }

        return listOf()
    }

    /**
     * A missing altitude becomes 0.0; a conversion failure is logged and returns null, so the
     * caller's mapNotNull drops the point.
     */
    private fun parseCoordinate(coordinate: Coordinate): MapPoint? {
        try {
            val latitude = coordinate.latitude.toDouble()
            val longitude = coordinate.longitude.toDouble()
            val altitude = coordinate.altitude?.toDouble() ?: .0

            return MapPoint(
                latitude = latitude,
                longitude = longitude,
                elevation = altitude
            )
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
        return null
    }

    /**
     * Expects a space-separated "longitude latitude altitude" tuple: "30.5 50.4 120" gives
     * latitude 50.4, longitude 30.5, elevation 120. A non-numeric third part becomes 0.0, but
     * "30.5 50.4" has no index 2, throws, and returns null, so the point is dropped.
     */
    private fun parseCoordinate(coordinate: String): MapPoint? {
        try {
            val coordinateSplit = coordinate.split(" ")

            val longitude = coordinateSplit[0].toDouble()
            val latitude = coordinateSplit[1].toDouble()
            val altitude = coordinateSplit[2].toDoubleOrNull() ?: .0

            return MapPoint(latitude, longitude, altitude)
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
        return null
    }

    /**
     * Fewer than 3 points cannot form an area, so the figure is skipped without a report. Color
     * comes from the placemark's polygon style and is left unset when the extractor returns null.
     */
    private fun saveArea(placemark: Placemark, mapPoints: List<MapPoint>) {
        if (mapPoints.size < 3) return

        val color = colorExtractor.extractColorFromPlacemark(placemark, KmlColorExtractor.GeometryType.POLYGON)

        val item = Track(
            id = UUID.randomUUID().toString(),
            name = placemark.name ?: currentFileName,
            description = placemark.description ?: "",
            coordinates = ArrayList(mapPoints),
            type = FigureType.Area
        )

        color?.let { item.color = it.toInt() }

        addFigure(item)
    }

    /**
     * Same as saveArea, with a minimum of 2 points and the placemark's line style.
     */
    private fun saveTrack(placemark: Placemark, mapPoints: List<MapPoint>) {
        if (mapPoints.size < 2) return

        val color = colorExtractor.extractColorFromPlacemark(placemark, KmlColorExtractor.GeometryType.LINE)

        val item = Track(
            id = UUID.randomUUID().toString(),
            name = placemark.name ?: currentFileName,
            description = placemark.description ?: "",
            coordinates = ArrayList(mapPoints),
            type = FigureType.Track
        )

        color?.let { item.color = it.toInt() }

        addFigure(item)
    }

    /**
     * Waypoints paired with their icon data for the next downloadIconsBatch; entries stay until
     * clear.
     */
    private val waypointsWithIcons = mutableListOf<KmlIconExtractor.WaypointIconData>()

    /**
     * runBlocking holds the calling thread until the extractor's batch completes, and its progress
     * states are forwarded to the same callback as the parsing states.
     */
    private fun downloadIconsBatch() {
        if (waypointsWithIcons.isEmpty()) return

        Logger2.logDebug(TAG, "Starting batch icon download process")

        runBlocking(EmptyCoroutineContext) {
            iconExtractor.downloadIconsBatch(waypointsWithIcons) { state ->
                onReadCallback.invoke(state)
            }
        }
    }

    /**
     * The waypoint is created with the default icon from preferences and added to figureList at
     * once, before any icon download; its icon data is queued for the batch that runs at the end
     * of the document.
     */
    private fun saveWaypoint(placemark: Placemark, mapPoint: MapPoint) {
        val iconData = iconExtractor.extractIconUrl(placemark)

        val waypoint = WayPoint(
            id = UUID.randomUUID().toString(),
            name = placemark.name ?: currentFileName,
            description = placemark.description ?: "",
            coordinate = mapPoint,
            icon = preferences.defaultWaypointIcon
        )

        waypointsWithIcons.add(KmlIconExtractor.WaypointIconData(
            waypoint = waypoint,
            iconUrl = iconData
        ))
        addFigure(waypoint)
    }
}
