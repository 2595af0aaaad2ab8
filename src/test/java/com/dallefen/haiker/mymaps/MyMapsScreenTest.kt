package com.dallefen.haiker.mymaps

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.view.MyMapsFragment
import com.dallefen.haiker.vm.OpenTrackEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The My maps screen as the drawer opens it: the maps with their counts, a new map, a new name,
 * a map deleted with its figures, and a map opened on the map screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h800dp")
class MyMapsScreenTest {
    private val host = MyMapsHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun listCreateRenameDeleteOpen() {
        val alps = host.newMap("Alps")
        val coast = host.newMap("Coast")
        host.save(
            host.waypoint("w1", alps, "Hut"), host.waypoint("w2", alps, "Peak"),
            host.track("t1", alps, "Ridge"), host.track("a1", alps, "Meadow", FigureType.Area)
        )
        host.preferences.lastOpenedMapId = alps
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MyMapsFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val list = fragment.binding.recyclerList

        // Each map with its counts; a map without figures shows none.
        idleUntil("both maps") { rowNamed(list, "Alps") != null && rowNamed(list, "Coast") != null }
        val counts = rowNamed(list, "Alps")!!.findViewById<TextView>(R.id.map_counts)!!
        assertEquals("Waypoints: 2 / Tracks: 1 / Areas: 1", counts.text.toString())
        assertEquals(View.GONE, rowNamed(list, "Coast")!!.findViewById<View>(R.id.map_counts)!!.visibility)

        // Create: the button asks for a name.
        fragment.binding.extendedFab.performClick()
        answerInputDialog("Lakes")
        idleUntil("the new map") { rowNamed(list, "Lakes") != null }

        // Rename: the row's menu, Details, a new name.
        rowNamed(list, "Coast")!!.findViewById<View>(R.id.more_button)!!.performClick()
        tapPopupItem(activity.getString(R.string.details))
        answerInputDialog("Coastline")
        idleUntil("the new name") { rowNamed(list, "Coastline") != null && rowNamed(list, "Coast") == null }

        // Delete: the row's menu, Delete, confirmed; its figures go with it and the last opened
        // map moves to another one.
        rowNamed(list, "Alps")!!.findViewById<View>(R.id.more_button)!!.performClick()
        tapPopupItem(activity.getString(R.string.delete_word))
        pressPositive(latestDialog())
        idleUntil("the map gone") { rowNamed(list, "Alps") == null }
        assertEquals(listOf("Coastline", "Lakes"), host.onIo { host.db.figuresDao().getAllGroups().map { it.name } })
        assertTrue(host.onIo { host.db.figuresDao().getGroupWaypoints(alps) + host.db.figuresDao().getGroupTracks(alps) }.isEmpty())
        assertTrue(host.preferences.lastOpenedMapId != alps)

        // Open: a tap on the row opens the map on the map screen.
        rowNamed(list, "Coastline")!!.performClick()
        assertEquals(coast, host.preferences.lastOpenedMapId)
        assertEquals(OpenTrackEvent(coast), fragment.sharedViewModel.events.value!!.peekContent())
    }
}
