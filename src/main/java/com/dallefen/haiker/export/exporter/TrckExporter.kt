/*
 * Packs figures into a zip: a data.json entry holding waypoints, tracks and areas, then one
 * photos/<id> entry for each distinct photo those figures reference. Figures are copied into the
 * Trck* classes, and their photos are gathered into an insertion-ordered set. The JSON is written
 * before the photo files are streamed through one shared buffer. Any exception is logged, the zip
 * is closed quietly and Failure is returned.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.Config
import com.dallefen.haiker.export.writter.FileWriter
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.PhotoManager
import com.google.gson.GsonBuilder
import ioutil.IoUtils
import logging.Logger2 as ErrorLogger
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.LinkedHashSet
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class TrckExporter(private val photoManager: PhotoManager) : FileWriter {

    companion object {
        /**
         * Size in bytes of both the copy buffer and the file input buffer used for photo entries.
         */
        private const val BUFFER_SIZE = 8 * 1024
    }

    /**
     * Dates in data.json are formatted with the same pattern as Config.dateFormat.
     */
    private val gson = GsonBuilder()
        .setDateFormat(Config.dateFormat.toPattern())
        .create()

    override fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult {
        val zos = ZipOutputStream(output)
        try {
            // Figures that are neither WayPoint nor Track are left out of the export.
            val waypoints = figures.filterIsInstance<WayPoint>().map {
                TrckWayPoint(it.name, it.description, it.coordinate, it.icon, it.photos)
            }
            val tracks = figures
                .filterIsInstance<Track>()
                .filter { it.type == FigureType.Track }
                .map {
                    TrckTrack(it.name, it.description, it.renderColor, it.coordinates, it.photos)
                }
            val areas = figures
                .filterIsInstance<Track>()
                .filter { it.type == FigureType.Area }
                .map {
                    TrckTrack(it.name, it.description, it.renderColor, it.coordinates, it.photos)
                }

            val trckJson = TrckJson(waypoints, tracks, areas)

            // Each photo is written once, even if several figures share it
            val photoEntries = LinkedHashSet<Photo>()

            // Add waypoint photos
            waypoints.mapNotNull { it.photos }.forEach {
                photoEntries.addAll(it)
            }

            // Add track photos
            tracks.mapNotNull { it.photos }.forEach {
                photoEntries.addAll(it)
            }

            // Add area photos
            areas.mapNotNull { it.photos }.forEach {
                photoEntries.addAll(it)
            }

            // Write data.json
            val dataEntry = ZipEntry("data.json")
            zos.putNextEntry(dataEntry)
            val json = gson.toJson(trckJson, TrckJson::class.java)
            zos.write(json.toByteArray(Charsets.UTF_8))
            zos.closeEntry()

            // Write photos
            val buffer = ByteArray(BUFFER_SIZE)
            for (photo in photoEntries) {
                val file = photoManager.getPhotoFile(photo.id)
                // A photo with no file on disk gets no zip entry, although data.json still lists
                // it.
                if (!file.exists()) continue
                val zipEntry = ZipEntry("photos/${photo.id}")
                zos.putNextEntry(zipEntry)
                // use closes the file even if reading fails, and the loop copies up to BUFFER_SIZE
                // bytes per read until read returns -1 at end of file.
                BufferedInputStream(FileInputStream(file), BUFFER_SIZE).use {
                    while (true) {
                        val count = it.read(buffer)
                        if (count == -1) {
                            break
                        }
                        zos.write(buffer, 0, count)
                    }
                }
                zos.closeEntry()
            }
            zos.close()
            return ExportResult.Success(fileName)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            IoUtils.closeQuietly(zos)
            return ExportResult.Failure
        }
    }
}
