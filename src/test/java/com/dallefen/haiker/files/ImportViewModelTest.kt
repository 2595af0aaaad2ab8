/*
 * Checks the import view model without its screen. importFromPath parses a file, importFigures
 * offers its figures, and confirmImport saves them into a map. Each outcome arrives once on the
 * events LiveData as an ImportState. await waits for a LiveData's value, and awaitState then takes
 * the event's content, which can be taken only once.
 */
package com.dallefen.haiker.files

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.base.Event
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.ImportState
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import com.google.gson.Gson
import com.dallefen.haiker.vm.ImportDoneState
import com.dallefen.haiker.vm.ImportErrorState
import com.dallefen.haiker.vm.SupportError
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The import screen's view model: a GPX file offered and saved to a map, broken files giving the
 * app's messages. (Named .kt.pending until FigureItemMapper builds; rename to .kt then.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImportViewModelTest : FilesTestSupport() {

    /**
     * JUnit creates the folder before each test and deletes it after, so files with the same name
     * do not collide between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun importsGpxThroughTheViewModel() {
        val file = tmp.newFile("walk.gpx").apply {
            writeText("""<gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
                <wpt lat="46.5" lon="7.25"><ele>1510</ele><name>Spring</name></wpt>
                <trk><name>Ridge walk</name><trkseg><trkpt lat="46.5" lon="7.25"><ele>1500</ele></trkpt>
                <trkpt lat="46.51" lon="7.26"><ele>1620.5</ele></trkpt></trkseg></trk></gpx>""")
        }
        // The map must exist before confirmImport so the saved figures have a group to belong to.
        val mapId = newMap("Alps")
        val vm = importViewModel()

        // Loading runs asynchronously; results come through importFigures and events, not through
        // a return value.
        vm.importFromPath(context, file.path)
        val offered = vm.importFigures.await().figures.map { it.mapFigure }
        assertEquals(2, offered.size)
        // Confirms every offered figure and passes the map id directly, with no dialog involved.
        vm.confirmImport(context, mapId, offered)

        // Success arrives as SaveSuccessEvent; the assertions then check the figures and that
        // lastOpenedMapId now names the target map.
        assertEquals(ImportDoneState.SaveSuccessEvent, vm.events.awaitState())
        assertEquals("Spring", dao.getGroupWaypoints(mapId).single().name)
        assertEquals(listOf(1500.0, 1620.5), dao.getGroupTracks(mapId).single().coordinates.map { it.elevation })
        assertEquals(mapId, preferences.lastOpenedMapId)
    }

    @Test
    fun brokenFilesGiveTheErrorMessage() {
        // Each call builds a fresh view model, so an event left over from the previous file cannot
        // be read as this one's.
        fun import(name: String, text: String) = importViewModel().run {
            importFromPath(context, tmp.newFile(name).apply { writeText(text) }.path)
            events.awaitState()
        }
        // Malformed GPX, a .kml file without KML content and a .txt file each give a different
        // state. The last one is a SupportError and is compared by its message only.
        assertEquals(ImportErrorState("The file could not be loaded"), import("broken.gpx", "<gpx><trk>"))
        assertEquals(ImportErrorState("No data found"), import("broken.kml", "not kml"))
        assertEquals("This file type is not supported", (import("notes.txt", "") as SupportError).message)
    }

    /**
     * Built with the same constructor arguments that the Koin module in ImportScreenTest uses, but
     * without Koin.
     */
    private fun importViewModel() = MapFiguresImportViewModel(
        FiguresRepository(dao),
        dao,
        preferences,
        CryptoPreferences(context, Gson()),
        FigureItemMapper(context, UnitFormatter(preferences)),
        photoManager,
        context
    )

    /** The next import event's state. */
    private fun LiveData<Event<ImportState>>.awaitState(): ImportState =
        await().getContentIfNotHandled() ?: throw AssertionError("event already handled")
}
