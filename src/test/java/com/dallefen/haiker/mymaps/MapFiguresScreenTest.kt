/*
 * Drives the figures list of one map from start to end under Robolectric on a 360x800 dp screen. A
 * MyMapsHost supplies an in-memory database, Preferences and Koin. The test seeds one map with two
 * waypoints and a track, shows MapFiguresFragment with that map in its arguments, and then goes
 * through sorting, opening, selection, GPX export, delete, hide and show in a single sequence.
 * Each step starts from the state the one before left, so the steps cannot be reordered freely.
 * Waits go through idleUntil because the list and the database update asynchronously.
 */
package com.dallefen.haiker.mymaps

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dallefen.haiker.FileType
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.util.ListSortType
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.view.MapFiguresFragment
import com.dallefen.haiker.vm.OpenMapFigure
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * The figures list of a map as My maps opens it: sorted, one figure opened on the map, several
 * selected, exported and deleted, one hidden and shown again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h800dp")
class MapFiguresScreenTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh database and Koin
     * context, and tearDown closes them.
     */
    private val host = MyMapsHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun sortSelectDeleteHideShow() {
        val alps = host.newMap("Alps")
        // The createdAt values are 3 for Alpha peak, 2 for Zeta ridge and 1 for b hut, which gives
        // the newest-first order checked below. The lowercase b sorts after every capital in
        // String order.
        host.save(
            host.waypoint("w1", alps, "b hut", createdAt = 1), host.waypoint("w2", alps, "Alpha peak", createdAt = 3),
            host.track("t1", alps, "Zeta ridge", createdAt = 2)
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MapFiguresFragment().apply {
            arguments = Bundle().apply { putSerializable("my_map", MyMap(alps, "Alps")) }
        }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // Names are read from the adapter's items, not from the views, so they reflect the list
        // contents even before rows are laid out.
        fun names() = fragment.adapter.allItems.map { it.mapFigure.figureName }

        // Newest first until another order is chosen.
        idleUntil("the figures") { names().size == 3 }
        assertEquals(listOf("Alpha peak", "Zeta ridge", "b hut"), names())
        // The track's row climbs 200 m and descends 100 m, its last step included.
        val ridgeRow = fragment.adapter.allItems.single { it.mapFigure.figureName == "Zeta ridge" }
        val units = UnitFormatter(host.preferences)
        // The host's track climbs from 1000 m to 1200 m and then drops to 1100 m, so its ascent is
        // 200 and its descent is 100. Both expectations go through UnitFormatter, so they follow
        // the units set in preferences.
        assertEquals(listOf(units.formatElevation(200.0), units.formatElevation(100.0)), listOf(ridgeRow.ascent, ridgeRow.descent))
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.sort_za))
        assertEquals(listOf("b hut", "Zeta ridge", "Alpha peak"), names())
        // The chosen order is also stored in preferences, not only applied to the list.
        assertEquals(ListSortType.SORT_ZA, host.preferences.figuresListSort)

        // A long press starts the selection with that figure; a tap adds another.
        val list = fragment.binding.view
        // row throws if no bound row carries that name yet. shown is simply false when either the
        // row or the view is missing.
        fun row(name: String) = rowNamed(list, name)!!
        fun shown(name: String, id: Int) = rowNamed(list, name)?.findViewById<View>(id)?.visibility == View.VISIBLE
        // Waiting for both visibility toggles ensures the rows are bound before any of them is
        // clicked.
        idleUntil("the rows") { shown("b hut", R.id.visibility_toggle) && shown("Alpha peak", R.id.visibility_toggle) }

        // A tap outside selection mode opens the figure on the map.
        row("Zeta ridge").findViewById<View>(R.id.click_area)!!.performClick()
        val ridge = fragment.adapter.allItems.single { it.mapFigure.figureName == "Zeta ridge" }.mapFigure
        // peekContent reads the event without consuming it.
        assertEquals(OpenMapFigure(ridge), fragment.sharedViewModel.events.value!!.peekContent())
        row("b hut").findViewById<View>(R.id.click_area)!!.performLongClick()
        idleUntil("selection mode") { shown("Alpha peak", R.id.checkbox) }
        row("Alpha peak").findViewById<View>(R.id.click_area)!!.performClick()
        // The selection lists figures in the order they were picked: first the long-pressed one,
        // then the tapped one.
        assertEquals(listOf("b hut", "Alpha peak"), fragment.adapter.getSelectedMaps().map { it.figureName })

        // Export the selection: the actions menu, a format, the document Android's picker gives.
        fragment.binding.button.performClick()
        tapPopupItem(activity.getString(R.string.export_figures))
        // The dialog item is chosen by the position of GPX in FileType.values(), so this relies on
        // the dialog listing formats in enum order.
        shadowOf((latestDialog() as AlertDialog).listView).performItemClick(FileType.values().indexOf(FileType.GPX))
        val file = File(host.app.cacheDir, "Alps.gpx")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        // The picker's result hands back a file Uri in the cache dir, so the export lands where
        // the test can read it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Waiting for the closing tag, not just for the file to exist, ensures the write has
        // finished.
        idleUntil("the export written") { file.exists() && file.readText().contains("</gpx>") }
        // Only the two selected figures appear in the export; the unselected track does not.
        assertTrue(file.readText().let { "b hut" in it && "Alpha peak" in it && "Zeta ridge" !in it })
        assertFalse(fragment.adapter.selectionEnabled)

        // Delete the selection (kept after the export) from the actions menu.
        fragment.binding.button.performClick()
        tapPopupItem(activity.getString(R.string.delete_word))
        idleUntil("the figures deleted") { names() == listOf("Zeta ridge") }
        // The database is queried through onIo because Room refuses queries on the main thread.
        assertEquals(emptyList<Any>(), host.onIo { host.db.figuresDao().getGroupWaypoints(alps) })
        assertFalse(fragment.adapter.selectionEnabled)

        // Hide a figure from the actions menu, then show it with its row's button.
        idleUntil("the list out of selection mode") { shown("Zeta ridge", R.id.visibility_toggle) }
        // A long press on the remaining row starts a new selection holding only the track.
        row("Zeta ridge").findViewById<View>(R.id.click_area)!!.performLongClick()
        fragment.binding.button.performClick()
        tapPopupItem(activity.getString(R.string.hide_figures))
        // Reads the map's single track back from the database. single fails if the map holds any
        // other number of tracks.
        fun trackVisible() = host.onIo { host.db.figuresDao().getGroupTracks(alps) }.single().isVisible
        idleUntil("the figure hidden") { !trackVisible() }
        idleUntil("the list out of selection mode again") { shown("Zeta ridge", R.id.visibility_toggle) }
        // Once selection mode has ended, the row's own toggle shows the hidden track again.
        row("Zeta ridge").findViewById<View>(R.id.visibility_toggle)!!.performClick()
        idleUntil("the figure shown") { trackVisible() }
    }
}
