/*
 * Calls Exporter.toFile with a URI string and export data, the same way the screens do. It checks
 * the message returned for a written file, for an empty figure list and for a path that cannot be
 * opened. A second test writes the track alone with CsvExporter and compares the CSV lines.
 */
package com.dallefen.haiker.files

import android.app.Application
import android.net.Uri
import com.dallefen.haiker.FileType
import com.dallefen.haiker.export.exporter.CsvExporter
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.export.exporter.ExportResult
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.model.Track
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The exporter as the screens call it: a map exported through the document the user picks, an
 * empty export refused, and the CSV columns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExporterTest : FilesTestSupport() {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun exportsThroughThePickedDocument() {
        val exporter = Exporter(context, photoManager)
        val file = tmp.newFile("map.gpx")
        assertEquals(
            "Tracks exported",
            exporter.toFile(Uri.fromFile(file).toString(), ExportData("map", FileType.GPX, sampleFigures()))
        )
        // The written GPX is read back with GpxReader so the test can see which tracks it holds.
        val tracks = GpxReader(preferences) {}.apply { read(file.path) }.figures.filterIsInstance<Track>()
        // The area is exported among the tracks, so both names come back.
        assertEquals(setOf("Ridge walk", "Meadow"), tracks.map { it.name }.toSet())
        assertEquals(
            "There are no tracks to export",
            exporter.toFile(Uri.fromFile(file).toString(), ExportData("map", FileType.GPX, emptyList()))
        )
        // A document that can no longer be opened gives the message instead of an exception.
        assertEquals(
            "The export file could not be opened",
            exporter.toFile(Uri.fromFile(File(tmp.root, "gone/map.gpx")).toString(), ExportData("map", FileType.GPX, sampleFigures()))
        )
    }

    @Test
    fun csvHasItsColumns() {
        val file = tmp.newFile("map.csv")
        // subList(1, 2) keeps only the track, whose three points become the data rows.
        val result = FileOutputStream(file).use { CsvExporter(context).write(it, sampleFigures().subList(1, 2), "map") }
        assertEquals(ExportResult.Success("map"), result)

        val lines = file.readLines()
        assertEquals("No.,Latitude,Longitude,Elevation (m),Timestamp UTC (ms),Heart Rate", lines[0])
        // Coordinates are written with six decimals and elevation with two. The time follows as
        // epoch milliseconds, then the heart rate.
        assertEquals("1,46.500000,7.250000,1500.00,1700000000000,120", lines[1])
        assertEquals("2,46.510000,7.260000,1620.50,1700000060000,131", lines[2])
        // After the three rows comes one empty line and nothing more.
        assertTrue(lines[4].isEmpty())
        assertNull(lines.getOrNull(5))
    }
}
