/*
 * Writes and reads a backup archive made of a backup.json entry plus one photos/<id> entry per
 * photo file. create streams tracks and waypoints page by page from FiguresDao into the JSON, then
 * writes the groups and a version value. It then walks the same pages again to copy each distinct
 * photo file. restore peeks at the first four bytes: a zip is unpacked into a temporary directory,
 * its JSON replayed into the DAO and its photos handed to PhotoManager, while anything else is
 * parsed directly as JSON. Temporary directories are deleted in finally blocks whether or not the
 * work succeeds.
 */
package com.dallefen.haiker.backup

import com.dallefen.haiker.Config
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.PhotoManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Backup utilities, Uses a zip file, json for the info and a photos folder for images
 */
class Backup(
    private val figuresDao: FiguresDao,
    private val preferences: Preferences,
    private val photoManager: PhotoManager,
) {
    private val TAG = "Backup"
    /**
     * Dates are written and parsed with the pattern of Config.dateFormat, so create and restore
     * share one format.
     */
    private val gson = GsonBuilder().apply {
        setDateFormat(Config.dateFormat.toPattern())
    }.create()

    /**
     * Streams a single track object directly into the JSON array
     */
    private fun JsonWriter.writeTrack(track: Track) {
        gson.toJson(track, Track::class.java, this)
    }

    /**
     * Streams a single waypoint object directly into the JSON array
     */
    private fun JsonWriter.writeWayPoint(waypoint: WayPoint) {
        gson.toJson(waypoint, WayPoint::class.java, this)
    }

    /**
     * Streams a single photo file into the ZIP
     */
    private fun writePhotoEntry(outputStream: ZipOutputStream, buffer: ByteArray, photo: Photo) {
        // Files missing on disk get no entry, so the archive can hold fewer photos than the JSON
        // references. The name photos/<id> puts each file under the directory that restore imports
        // from.
        val photoFile = photoManager.getPhotoFile(photo.id)
        if (photoFile.exists()) {
            outputStream.putNextEntry(ZipEntry("photos/${photo.id}"))
            photoFile.inputStream().buffered(BUFFER_SIZE).use { inputStream ->
                var bytesRead: Int
                // The caller's buffer is reused for every photo, so no per-file allocation
                // happens; read returns -1 at end of file.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }
            outputStream.closeEntry()
        }
    }

    /**
     * Writes tracks, waypoints, groups and the version into a single JSON object
     */
    private fun JsonWriter.createJson() {
        // Keys are written in the order tracks, waypoints, groups, version; restoreJson matches
        // keys by name, so it does not depend on this order.
        beginObject()

        // 1. Stream Tracks
        name(KEY_TRACKS)
        beginArray()
        streamTracks { track -> writeTrack(track) }
        endArray()

        // 2. Stream WayPoints
        name(KEY_WAYPOINTS)
        beginArray()
        streamWaypoints { waypoint -> writeWayPoint(waypoint) }
        endArray()

        // 3. Handle Groups
        name(KEY_GROUPS)
        beginArray()
        val groups = figuresDao.getAllGroups()
        for (group in groups) {
            gson.toJson(group, MyMap::class.java, this)
        }
        endArray()

        // restoreJson has no branch for this key, so on restore its value goes to skipValue.
        name(KEY_VERSION).value(68L)
        endObject()
    }

    /**
     * Reads one JSON array, deserializing each element with the shared gson as the given type; an
     * empty array yields an empty list. The cast is unchecked, so the caller must pass a type
     * matching T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> get(reader: JsonReader, type: Type): List<T> {
        val result: MutableList<T> = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            result.add(gson.fromJson(reader, TypeToken.get(type) as TypeToken<T>))
        }
        reader.endArray()
        return result
    }

    /**
     * Indexes 0 to 3 without bounds checks; restore only calls it after confirming that four bytes
     * were read.
     */
    private fun isZipFile(bs: ByteArray): Boolean {
        return (bs[0] == 0x50.toByte() && bs[1] == 0x4b.toByte() &&
                bs[2] == 0x03.toByte() && bs[3] == 0x04.toByte())
    }

    /**
     * Restore from a zip backup
     */
    private fun restoreFromZip(inputStream: InputStream, tempDir: File) {
        // All entries are extracted before the JSON or the photos are processed, so their order
        // inside the archive does not matter.
        ZipInputStream(inputStream.buffered(BUFFER_SIZE)).use { stream ->
            var entry = stream.nextEntry
            val buffer = ByteArray(BUFFER_SIZE)

            while (entry != null) {
                val entryFile = File(tempDir, entry.name)
                // Skip entries that would be written outside the temporary directory
                if (!entryFile.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
                    entry = stream.nextEntry
                    continue
                }
                // Nested names such as photos/<id> need their parent directories created before
                // the file can be opened.
                entryFile.parentFile?.mkdirs()

                FileOutputStream(entryFile).buffered(BUFFER_SIZE).use { output ->
                    var bytesRead: Int
                    // On a ZipInputStream, read returns -1 at the end of the current entry rather
                    // than the whole archive, so each file receives only its own bytes.
                    while (stream.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }
                }
                entry = stream.nextEntry
            }
            stream.close()

            // Process restored JSON
            val restoredJson = File(tempDir, BACKUP_JSON)
            if (restoredJson.exists()) {
                restoredJson.inputStream().use { input ->
                    restoreJson(input)
                }
            }

            // Process restored photos
            val photosDir = File(tempDir, PHOTOS_DIR)
            if (photosDir.exists()) {
                // Every file in the photos folder is imported, whether or not a restored figure
                // references it; listFiles returns null when the path is not a directory, and the
                // safe call turns that into no work.
                photosDir.listFiles()?.forEach { photoManager.importPhotoFile(it) }
            }
        }
    }

    /**
     * Restore a single JSON backup file
     */
    private fun restoreJson(inputStream: InputStream) {
        // Parses one top-level object and skips unknown keys. Tracks and waypoints are inserted in
        // batches of up to 100 as they are read, while groups are held until the object ends and
        // inserted last.
        JsonReader(InputStreamReader(inputStream)).use { reader ->
            reader.beginObject()

            val groups = ArrayList<MyMap>()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    KEY_GROUPS -> {
                        groups.addAll(get<MyMap>(reader, MyMap::class.java))
                    }
                    KEY_WAYPOINTS -> {
                        reader.beginArray()
                        val batch = ArrayList<WayPoint>()
                        while (reader.hasNext()) {
                            val point = gson.fromJson<WayPoint?>(reader, TypeToken.get(WayPoint::class.java))
                            if (point != null) {
                                // Gson can leave the non-null photos field null when the JSON
                                // omits it, so it is replaced by an empty list before insertion;
                                // null array elements are dropped.
                                batch.add(point.copy(photos = point.photos ?: emptyList()))
                                // Example: 250 waypoints give two inserts of 100 inside the loop
                                // and one of the remaining 50 after it.
                                if (batch.size >= 100) {
                                    figuresDao.insertWaypoints(*batch.toTypedArray())
                                    batch.clear()
                                }
                            }
                        }
                        if (batch.isNotEmpty()) figuresDao.insertWaypoints(*batch.toTypedArray())
                        reader.endArray()
                    }
                    KEY_TRACKS -> {
                        reader.beginArray()
                        val batch = ArrayList<Track>()
                        while (reader.hasNext()) {
                            val track = gson.fromJson<Track?>(reader, TypeToken.get(Track::class.java))
                            if (track != null) {
                                // A missing type falls back to FigureType.Track and missing photos
                                // to an empty list, as with waypoints.
                                batch.add(track.copy(type = track.type ?: FigureType.Track, photos = track.photos ?: emptyList()))
                                if (batch.size >= 100) {
                                    figuresDao.insertTracks(*batch.toTypedArray())
                                    batch.clear()
                                }
                            }
                        }
                        if (batch.isNotEmpty()) figuresDao.insertTracks(*batch.toTypedArray())
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()

            figuresDao.insertGroups(*groups.toTypedArray())
            // The first restored group becomes the last opened map; with no groups the id is set
            // to 0.
            preferences.lastOpenedMapId = groups.firstOrNull()?.id ?: 0
        }
    }

    private fun collectTrackPhotos(
        processedPhotoIds: MutableSet<Any>,
        callback: (Photo) -> Unit,
        track: Track
    ) {
        // Set.add returns false for an id already seen, so a photo shared by several figures
        // reaches the callback once. The set is shared across the track and waypoint passes, so
        // duplicates between them are dropped too.
        track.photos.forEach { photo ->
            if (processedPhotoIds.add(photo.id)) {
                callback(photo)
            }
        }
    }

    private fun collectWayPointPhotos(
        processedPhotoIds: MutableSet<Any>,
        callback: (Photo) -> Unit,
        waypoint: WayPoint
    ) {
        waypoint.photos.forEach { photo ->
            if (processedPhotoIds.add(photo.id)) {
                callback(photo)
            }
        }
    }

    /**
     * Stream all photos across the app to the ZIP without loading them into RAM
     */
    private fun streamAllPhotos(callback: (Photo) -> Unit) {
        // Tracks are walked before waypoints, so a photo attached to both is emitted during the
        // track pass.
        val processedPhotoIds = mutableSetOf<Any>()

        // Stream Track Photos
        streamTracks { track ->
            collectTrackPhotos(processedPhotoIds, callback, track)
        }

        // Stream WayPoint Photos
        streamWaypoints { waypoint ->
            collectWayPointPhotos(processedPhotoIds, callback, waypoint)
        }
    }

    /**
     * Pages through all tracks 100 at a time by offset, stopping at the first empty page. Example:
     * 250 tracks fetch offsets 0, 100 and 200, then offset 300 returns nothing and ends the loop.
     */
    private fun streamTracks(function: (Track) -> Unit) {
        var offset = 0
        var chunk: List<Track>
        while (figuresDao.getTracksChunk(offset, 100)
                .also { chunk = it }
                .isNotEmpty()
        ) {
            chunk.forEach { function(it) }
            offset += 100
        }
    }

    /**
     * Uses the same offset paging as streamTracks, over waypoints.
     */
    private fun streamWaypoints(function: (WayPoint) -> Unit) {
        var offset = 0
        var chunk: List<WayPoint>
        while (figuresDao.getWaypointsChunk(offset, 100)
                .also { chunk = it }
                .isNotEmpty()
        ) {
            chunk.forEach { function(it) }
            offset += 100
        }
    }

    /**
     * Adds entries to the caller's stream without closing it.
     */
    fun create(outputStream: ZipOutputStream) {
        val tempDir = createTempDir("backup")

        try {
            // 1. Add the JSON file
            outputStream.putNextEntry(ZipEntry(BACKUP_JSON))
            // The writer is flushed but not closed, because closing it would also close the zip
            // stream before the photo entries are added.
            val writer = JsonWriter(OutputStreamWriter(outputStream))
            writer.setLenient(true)
            writer.createJson()
            writer.flush()
            outputStream.closeEntry()

            // 2. Add the Photos directly to the stream
            val buffer = ByteArray(BUFFER_SIZE)
            // Reads the tracks and waypoints a second time, page by page, so photos are collected
            // without holding every figure in memory.
            streamAllPhotos { photo ->
                writePhotoEntry(outputStream, buffer, photo)
            }

        } finally {
            tempDir.deleteRecursively()
        }
    }

    /**
     * Restore data from backup
     */
    fun restore(inputStream: InputStream) {
        val tempDir = createTempDir("restore")
        try {
            val buffered = inputStream.buffered(BUFFER_SIZE)
            val signature = ByteArray(4)
            // Marking before the read lets reset rewind the four peeked bytes, so the zip or JSON
            // parser sees the stream from its start.
            buffered.mark(4)
            val bytesRead = buffered.read(signature)
            buffered.reset()

            // A stream shorter than four bytes, or one whose first bytes fail isZipFile, is parsed
            // as plain JSON.
            if (bytesRead >= 4 && isZipFile(signature)) {
                restoreFromZip(buffered, tempDir)
            } else {
                restoreJson(buffered)
            }
        } finally {
            tempDir.deleteRecursively()
        }
    }

    companion object {
        private const val KEY_VERSION = "version"
        private const val KEY_GROUPS = "groups"
        private const val KEY_TRACKS = "tracks"
        private const val KEY_WAYPOINTS = "waypoints"
        private const val BACKUP_JSON = "backup.json"
        private const val PHOTOS_DIR = "photos"
        private const val BUFFER_SIZE = DEFAULT_BUFFER_SIZE // 8 kB
    }
}
