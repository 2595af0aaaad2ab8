/*
 * Reads a zipped track file from a path or a stream and turns it into new waypoints, tracks and
 * areas. The archive's data.json is parsed with Gson. Its photo entries are unpacked into a
 * temporary directory, imported through PhotoManager, and then matched to the photo ids that
 * data.json names. Each figure is appended to one shared list, which getFigures exposes and clear
 * replaces, so the results of several reads pile up until clear is called. Progress goes to
 * onReadCallback in this order: LoadingFile, AnalyzingFile, then one ParsingElements per figure.
 */
package com.dallefen.haiker.import_.reader

import android.graphics.Color
import com.dallefen.haiker.Config
import com.dallefen.haiker.export.exporter.TrckJson
import com.dallefen.haiker.export.exporter.TrckTrack
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.ReadingState
import com.google.gson.GsonBuilder
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import java.util.zip.ZipInputStream

/**
 * Reads the app's own track files as TrckExporter writes them: a zip with data.json (waypoints,
 * tracks, areas) and the photos under photos/<id>, which are taken into the app's photos.
 */
class TrckReader(
    private val photoManager: PhotoManager,
    private val onReadCallback: (state: ReadingState) -> Unit
) : FileReader {

    // Dates in data.json use the Config.dateFormat pattern, as TrckExporter writes them.
    private val gson = GsonBuilder()
        .setDateFormat(Config.dateFormat.toPattern())
        .create()

    /**
     * Filled by addFigure and never emptied by a read.
     */
    private var figureList: MutableList<MapFigure> = mutableListOf()

    /**
     * Returns the live list itself, so it grows with later reads until clear is called.
     */
    override fun getFigures(): List<MapFigure> = figureList

    override fun clear() {
        // A new list is assigned instead of emptying the old one, so a list that getFigures
        // returned earlier keeps its figures.
        figureList = mutableListOf()
    }

    /**
     * A missing or unreadable file does not throw here: the exception is logged and false is
     * returned.
     */
    override fun read(path: String): Boolean {
        Logger2.logDebug(TAG, "Reading file. Path - $path")
        return try {
            FileInputStream(path).use { readStream(it, File(path).name) }
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            false
        }
    }

    /**
     * Photos are unpacked first and only imported after data.json has parsed, because figures
     * refer to photos by id.
     */
    override fun readStream(inputStream: InputStream, fileName: String): Boolean {
        onReadCallback.invoke(ReadingState.LoadingFile)
        // Holds the photo entries until they are imported; the finally block deletes it whatever
        // the outcome.
        val tempDir = createTempDir("trck")
        try {
            var json: String? = null
            ZipInputStream(inputStream.buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    if (!entry.isDirectory) {
                        if (entry.name == DATA_JSON) {
                            // The whole entry is read as UTF-8; if the archive has two data.json
                            // entries, the later one wins.
                            json = zip.readBytes().toString(Charsets.UTF_8)
                        } else if (entry.name.startsWith("photos/")) {
                            // Only the file name is kept, so no entry is written outside tempDir.
                            val name = entry.name.substringAfterLast('/')
                            if (name.isNotEmpty()) {
                                // Two entries with the same last name share one file, and the
                                // later entry overwrites the earlier one.
                                FileOutputStream(File(tempDir, name)).use { zip.copyTo(it) }
                            }
                        }
                    }
                    entry = zip.nextEntry
                }
            }
            onReadCallback.invoke(ReadingState.AnalyzingFile)
            // Returns false, after cleanup, when the archive has no data.json or Gson gives null
            // for it, as it does for empty input.
            val data = gson.fromJson(json ?: return false, TrckJson::class.java) ?: return false

            // Photos found in the archive are imported and stand in for the ones data.json names.
            val photos = HashMap<String, Photo>()
            // When listFiles gives null, no photos are imported; a file that importPhotoFile
            // rejects is dropped, and so are the ids that named it.
            tempDir.listFiles()?.forEach { file ->
                photoManager.importPhotoFile(file)?.let { photos[file.name] = it }
            }
            // Example: an entry "photos/abc" is stored as file abc and becomes photos["abc"]; a
            // listed photo with id "xyz" and no such file is left out.
            fun localPhotos(list: List<Photo>?): List<Photo> =
                list.orEmpty().mapNotNull { photos[it.id] }

            // Every figure gets a new random id, so the ids written in the file are never reused.
            data.waypoints.orEmpty().forEach { wp ->
                addFigure(
                    WayPoint(
                        id = UUID.randomUUID().toString(),
                        name = wp.name ?: "",
                        description = wp.description ?: "",
                        coordinate = wp.coordinate,
                        icon = wp.icon ?: "",
                        photos = localPhotos(wp.photos)
                    )
                )
            }
            // Tracks and areas share the TrckTrack shape; only the FigureType differs.
            data.tracks.orEmpty().forEach { addFigure(toTrack(it, FigureType.Track, localPhotos(it.photos))) }
            data.areas.orEmpty().forEach { addFigure(toTrack(it, FigureType.Area, localPhotos(it.photos))) }
            return true
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            return false
        } finally {
            tempDir.deleteRecursively()
        }
    }

    /**
     * A null name or description becomes "", a null color becomes Color.RED, and the coordinates
     * are copied into a new ArrayList.
     */
    private fun toTrack(track: TrckTrack, type: FigureType, photos: List<Photo>): Track =
        Track(
            id = UUID.randomUUID().toString(),
            name = track.name ?: "",
            description = track.description ?: "",
            color = track.color ?: Color.RED,
            coordinates = ArrayList(track.coordinates),
            type = type,
            photos = photos
        )

    private fun addFigure(figure: MapFigure) {
        figureList.add(figure)
        // The count covers the whole list, earlier reads included: after two earlier figures, the
        // next one reports ParsingElements(3).
        onReadCallback.invoke(ReadingState.ParsingElements(figureList.size))
    }

    companion object {
        private const val TAG = "TrckReader"
        private const val DATA_JSON = "data.json"
    }
}
