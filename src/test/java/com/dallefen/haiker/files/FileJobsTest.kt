/*
 * Runs the import, export and backup jobs through the app's readers, writers and Backup over the
 * shared in-memory database. The import reads a GPX text with two track segments and saves what
 * the reader offers into a new map through FiguresRepository. The export writes the sample figures
 * in each file type with the export helper and reads every file back with the matching reader. The
 * backup zips the database and a photo file, wipes both, and restores them on a separate thread.
 */
package com.dallefen.haiker.files

import android.app.Application
import com.dallefen.haiker.FileType
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.export.exporter.ExportResult
import com.dallefen.haiker.export.exporter.GpxWriter
import com.dallefen.haiker.export.exporter.KmlExporter
import com.dallefen.haiker.export.exporter.KmzExporter
import com.dallefen.haiker.export.exporter.TrckExporter
import com.dallefen.haiker.export.exporter.tools.KmlCreator
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.import_.reader.KmlReader
import com.dallefen.haiker.import_.reader.TrckReader
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.repository.FiguresRepository
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The three file jobs through the app's classes: import a GPX file with its reader and save its
 * figures to a map as the import view model does; export a map to every format and read each file back with the app's
 * readers; back up the database and photos, then restore them into an empty database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileJobsTest : FilesTestSupport() {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Holds one waypoint and one track split into two segments. Only the first track point has a
     * time.
     */
    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
        <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
          <wpt lat="46.5" lon="7.25"><ele>1510</ele><name>Spring</name><desc>Fresh water</desc></wpt>
          <trk><name>Ridge walk</name><desc>Up and over</desc>
            <trkseg>
              <trkpt lat="46.5" lon="7.25"><ele>1500</ele><time>2023-11-14T22:13:20Z</time></trkpt>
              <trkpt lat="46.51" lon="7.26"><ele>1620.5</ele></trkpt>
            </trkseg>
            <trkseg><trkpt lat="46.52" lon="7.27"><ele>1700</ele></trkpt></trkseg>
          </trk>
        </gpx>"""

    @Test
    fun importsGpxFileAndSavesItsFiguresToTheMap() {
        val file = tmp.newFile("walk.gpx").apply { writeText(gpx) }
        val mapId = newMap("Alps")

        // What the import view model does: read with the reader for the file, then save to the map.
        val reader = GpxReader(preferences) {}
        assertTrue(reader.read(file.path))
        val offered = reader.figures
        // The reader offers the waypoint and a single track, because the two segments are merged
        // into one figure.
        assertEquals(2, offered.size)
        // Each figure is placed in the new map before it is saved.
        offered.forEach { it.setGroup(mapId) }
        assertTrue(FiguresRepository(dao).insertFigures(offered))

        val waypoint = dao.getGroupWaypoints(mapId).single()
        assertEquals("Spring", waypoint.name)
        assertEquals("Fresh water", waypoint.description)
        assertEquals(1510.0, waypoint.coordinate.elevation, 0.0)
        val track = dao.getGroupTracks(mapId).single()
        assertEquals("Ridge walk", track.name)
        // Both segments' points, in order, with their elevations.
        assertEquals(listOf(1500.0, 1620.5, 1700.0), track.coordinates.map { it.elevation })
        // The first point's time element parses to the same epoch milliseconds as the first point
        // of the sample track.
        assertEquals(1_700_000_000_000L, track.coordinates[0].timeStamp?.time)
    }

    /**
     * Writes the figures with the writer that matches the type, where any type other than GPX, KML
     * or KMZ goes to the TRCK exporter. It then checks that the write succeeded under the name
     * "map".
     */
    private fun export(type: FileType, figures: List<MapFigure>): File {
        // TemporaryFolder refuses a name it has already created, so each type can be exported only
        // once per test.
        val file = tmp.newFile("map" + type.extension)
        val writer = when (type) {
            FileType.GPX -> GpxWriter()
            FileType.KML -> KmlExporter(KmlCreator())
            FileType.KMZ -> KmzExporter(KmlCreator())
            else -> TrckExporter(photoManager)
        }
        val result = FileOutputStream(file).use { writer.write(it, figures, "map") }
        assertEquals(ExportResult.Success("map"), result)
        return file
    }

    @Test
    fun exportsMapToEachFormatAndReadsItBack() {
        val figures = sampleFigures()

        val fromGpx = GpxReader(preferences) {}.apply { read(export(FileType.GPX, figures).path) }.figures
        val gpxTrack = fromGpx.filterIsInstance<Track>().single { it.name == "Ridge walk" }
        assertEquals(listOf(1500.0, 1620.5, 1700.0), gpxTrack.coordinates.map { it.elevation })
        // GPX keeps each point's heart rate.
        assertEquals(listOf(120, 131, 140), gpxTrack.coordinates.map { it.hr })
        assertEquals("Fresh water", fromGpx.filterIsInstance<WayPoint>().single().description)
        // GPX has no areas: the outline comes back as a closed track.
        assertEquals(4, fromGpx.filterIsInstance<Track>().single { it.name == "Meadow" }.coordinates.size)

        for (type in listOf(FileType.KML, FileType.KMZ)) {
            val file = export(type, figures)
            // The third argument false keeps the file's own colours, as FileRulesTest shows by
            // contrast with true.
            val read = KmlReader(preferences, {}, false).apply { read(file.path) }.figures
            // The waypoint, the track and the area each come back.
            assertEquals(type.name, 3, read.size)
            val track = read.filterIsInstance<Track>().single { it.type == FigureType.Track }
            assertEquals(listOf(1500.0, 1620.5, 1700.0), track.coordinates.map { it.elevation })
            assertEquals("Up and over", track.description)
            assertEquals("Meadow", read.filterIsInstance<Track>().single { it.type == FigureType.Area }.name)
            assertEquals(46.5, read.filterIsInstance<WayPoint>().single().coordinate.latitude, 1e-9)
        }

        val fromTrck = TrckReader(photoManager) {}.apply { read(export(FileType.TRCK, figures).path) }.figures
        // TRCK keeps every figure's name and points, in their original order.
        assertEquals(
            figures.map { it.figureName to it.points },
            fromTrck.map { it.figureName to it.points }
        )
        val area = fromTrck.filterIsInstance<Track>().single { it.type == FigureType.Area }
        // The area's colour read back equals the renderColor of the source area.
        assertEquals((figures[2] as Track).renderColor, area.color)
        assertEquals("icons/basic/pin.png", fromTrck.filterIsInstance<WayPoint>().single().icon)

    }

    @Test
    fun backupThenRestoreBringsBackFiguresAndPhotos() {
        val mapId = newMap("Alps")
        // Writes three bytes to the store's file for id "p1", so the restore can be checked by the
        // file's content.
        val photoFile = photoManager.getPhotoFile("p1").apply { parentFile?.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        // setGroup puts each figure in the map. The waypoint is then copied with a photo record
        // that points at that file.
        val figures = sampleFigures().map { figure ->
            figure.setGroup(mapId)
            if (figure is WayPoint) figure.copy(photos = listOf(Photo("p1", photoFile.path, ""))) else figure
        }
        dao.insertAll(figures.filterIsInstance<WayPoint>(), figures.filterIsInstance<Track>())
        val backup = tmp.newFile("haiker.bak")

        // The zip stream is closed by use once create returns.
        ZipOutputStream(FileOutputStream(backup)).use { Backup(dao, preferences, photoManager).create(it) }

        dao.deleteAllWaypoints()
        dao.deleteAllTracks()
        // Groups are wiped too, so the map has to come back from the backup with its original id.
        dao.deleteAllGroups()
        photoFile.delete()
        // The app restores off the main thread, where the photo store may load images.
        val restore = Thread { FileInputStream(backup).use { Backup(dao, preferences, photoManager).restore(it) } }
        restore.start()
        restore.join()

        assertEquals(listOf("Alps"), dao.getAllGroups().filter { it.id == mapId }.map { it.name })
        assertEquals(setOf("Ridge walk", "Meadow"), dao.getGroupTracks(mapId).map { it.name }.toSet())
        val waypoint = dao.getGroupWaypoints(mapId).single()
        assertEquals(figures[0].points, waypoint.points)
        assertEquals("p1", waypoint.photos.single().id)
        assertTrue(photoFile.exists())
        // The photo file comes back with its original bytes.
        assertEquals(listOf<Byte>(1, 2, 3), photoFile.readBytes().toList())
    }
}
