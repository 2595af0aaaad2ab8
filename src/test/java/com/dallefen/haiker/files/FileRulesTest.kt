package com.dallefen.haiker.files

import android.app.Application
import android.graphics.Color
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.import_.reader.KmlReader
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules of the file jobs: a broken file is refused, KML styles give the figures' colours and
 * icons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileRulesTest : FilesTestSupport() {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun brokenFilesAreRefused() {
        // A broken GPX file throws, which the import view model reports as "could not be loaded".
        val gpx = tmp.newFile("broken.gpx").apply { writeText("<gpx><trk>") }
        assertTrue(runCatching { GpxReader(preferences) {}.read(gpx.path) }.isFailure)
        // The KML reader answers false and gives nothing, which the view model reports as no data.
        val kml = tmp.newFile("broken.kml").apply { writeText("not kml") }
        val reader = KmlReader(preferences, {}, false)
        assertFalse(reader.read(kml.path))
        assertTrue(reader.figures.isEmpty())
    }

    @Test
    fun kmlStylesGiveColoursAndIcons() {
        val kml = """<?xml version="1.0" encoding="UTF-8"?>
            <kml xmlns="http://www.opengis.net/kml/2.2"><Document>
              <StyleMap id="blueMap"><Pair><key>normal</key><styleUrl>#blue</styleUrl></Pair></StyleMap>
              <Style id="blue"><LineStyle><color>ffff0000</color></LineStyle></Style>
              <Style id="red"><LineStyle><color>ff0000ff</color></LineStyle></Style>
              <Style id="hut"><IconStyle><Icon><href>icons/basic/hut.png</href></Icon></IconStyle></Style>
              <StyleMap id="hutMap"><Pair><key>normal</key><styleUrl>#hut</styleUrl></Pair></StyleMap>
              <Placemark><name>Path</name><styleUrl>#red</styleUrl>
                <LineString><coordinates>7.25,46.5,1500 7.26,46.51,1620</coordinates></LineString></Placemark>
              <Placemark><name>Lake</name>
                <Style><PolyStyle><color>8000ff00</color></PolyStyle></Style>
                <Polygon><outerBoundaryIs><LinearRing><coordinates>7.3,46.6 7.3,46.61 7.31,46.61 7.3,46.6</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>
              <Placemark><name>Hut</name><styleUrl>#hutMap</styleUrl><Point><coordinates>7.25,46.5,1510</coordinates></Point></Placemark>
              <Placemark><name>Ridge</name><styleUrl>#blueMap</styleUrl><LineString><coordinates>7.25,46.5 7.26,46.51</coordinates></LineString></Placemark>
              <Placemark><name>Plain</name><LineString><coordinates>7.25,46.5 7.26,46.51</coordinates></LineString></Placemark>
            </Document></kml>"""
        val file = tmp.newFile("styled.kml").apply { writeText(kml) }

        val figures = KmlReader(preferences, {}, false).apply { read(file.path) }.figures
        val tracks = figures.filterIsInstance<Track>().associateBy { it.name }
        assertEquals(Color.RED, tracks.getValue("Path").color)
        assertEquals(Color.argb(0x80, 0, 0xff, 0), tracks.getValue("Lake").color)
        // A style map may come before the style it points at.
        assertEquals(Color.BLUE, tracks.getValue("Ridge").color)
        assertEquals(FigureType.Area, tracks.getValue("Lake").type)
        // No style: the track keeps the app's default colour.
        assertEquals(Color.RED, tracks.getValue("Plain").color)
        assertEquals("icons/basic/hut.png", figures.filterIsInstance<WayPoint>().single().icon)

        // With the default colours asked for, the file's colours are left out.
        val plain = KmlReader(preferences, {}, true).apply { read(file.path) }.figures
        assertEquals(Color.RED, plain.filterIsInstance<Track>().single { it.name == "Lake" }.color)
    }
}
