/*
 * Drives the import activity end to end under Robolectric. openWith writes the text to a cache
 * file, registers the view model in Koin and starts the activity on a VIEW intent for the file's
 * provider URI. idle then pumps the main looper until the screen reaches the state a step waits
 * for. The success test walks through confirm, the map dialog and saving. The failure test checks
 * the error dialog and an empty list.
 */
package com.dallefen.haiker.files

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import app.ui.MapSelected
import app.ui.MapSelectionDialog
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.view.MainActivity
import com.dallefen.haiker.view.MapFiguresImportActivity
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The import screen as another app opens it (a VIEW intent on a GPX file): the figures offered,
 * the target map chosen in the map dialog, the figures saved there; a broken file gives the app's
 * error dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImportScreenTest : FilesTestSupport() {

    /**
     * Must run before the activity is built, because the activity gets its view model from Koin.
     * The module wires in the same dao, preferences and photo manager that the assertions later
     * read, so saved figures are visible to them.
     */
    private fun openWith(name: String, text: String): MapFiguresImportActivity {
        loadKoinModules(module {
            single { preferences }
            viewModel {
                MapFiguresImportViewModel(
                    FiguresRepository(dao), dao, preferences, CryptoPreferences(context, Gson()),
                    FigureItemMapper(context, UnitFormatter(preferences)), photoManager, context
                )
            }
        })
        // The file is written fresh under the test's cache dir, which the provider is then asked
        // to serve.
        val file = File(context.cacheDir, name).apply { writeText(text) }
        // Each test has its own cache dir, but FileProvider keeps the paths it read first (static).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The activity gets only this content URI, not the path, so it reads the file through the
        // provider.
        val uri = FileProvider.getUriForFile(context, "com.dallefen.haiker.provider", file)
        // setup() takes the activity through create, start and resume, so loading has begun before
        // openWith returns. The results are waited for later through idle.
        return Robolectric.buildActivity(MapFiguresImportActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
    }

    @Test
    fun openedGpxIsImportedIntoTheChosenMap() {
        // A second map makes the choice visible: the assertions check that the figures land in
        // alps, not in Default.
        newMap("Default")
        val alps = newMap("Alps")
        val screen = openWith("walk.gpx", """<gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
            <wpt lat="46.5" lon="7.25"><ele>1510</ele><name>Spring</name></wpt>
            <trk><name>Ridge walk</name><trkseg><trkpt lat="46.5" lon="7.25"><ele>1500</ele></trkpt>
            <trkpt lat="46.51" lon="7.26"><ele>1620.5</ele></trkpt></trkseg></trk></gpx>""")

        // The GPX holds one waypoint and one track, so the list shows two items, and both start
        // selected.
        idle { screen.adapter.itemCount == 2 }
        assertEquals(2, screen.adapter.selectedItems.size)

        screen.binding.confirmButton.performClick() // no map given: the user picks one
        // The dialog is added through a fragment transaction, so the looper must run before it can
        // be found by its tag.
        idle { screen.supportFragmentManager.findFragmentByTag("MyMapSelectionDialog") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("MyMapSelectionDialog") as MapSelectionDialog
        // Calls the dialog's callback directly instead of tapping a row, passing the MyMap whose
        // id is alps.
        dialog.onMapSelected!!.invoke(MapSelected(dao.getAllGroups().first { it.id == alps }))

        // Saving ends with the activity finishing; the database and preferences are only checked
        // after that.
        idle { screen.isFinishing }
        assertEquals("Spring", dao.getGroupWaypoints(alps).single().name)
        // Elevations are kept as given, decimals included: 1500 and 1620.5 from the two trkpt
        // elements.
        assertEquals(listOf(1500.0, 1620.5), dao.getGroupTracks(alps).single().coordinates.map { it.elevation })
        assertEquals(alps, preferences.lastOpenedMapId)
        // Before finishing, the screen starts the main screen with the after_import flag set.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("after_import", false))
    }

    @Test
    fun brokenFileShowsTheErrorDialog() {
        // The text ends inside an open trk element, so parsing fails.
        val screen = openWith("broken.gpx", "<gpx><trk>")
        // The error dialog is a platform dialog, so it is found through ShadowDialog rather than
        // the fragment manager.
        idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.startsWith("The file could not be loaded"))
        // No figures reach the list when loading fails.
        assertEquals(0, screen.adapter.itemCount)
    }

    /**
     * Polls done and runs the queued main-looper tasks between checks. Each check also sleeps 10
     * ms so that work on other threads can progress. Gives up with an AssertionError after ten
     * seconds of wall time.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
