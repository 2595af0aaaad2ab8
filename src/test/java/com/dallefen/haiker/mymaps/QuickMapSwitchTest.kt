/*
 * Starts the whole app through StartApp and checks that picking a map from the quick selection
 * switches the map screen to it. A second map with one waypoint is inserted straight through the
 * DAO from Koin on a background thread, while the seeded "My Map" stays current and shows no
 * markers. A tap on the toolbar opens the fragment tagged QuickMapSelection, whose rows are
 * matched by title. After the pick, the title, the markers and the stored last opened map id must
 * all follow.
 */
package com.dallefen.haiker.mymaps

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.map.controller.MapFigureController
import com.dallefen.haiker.R
import com.dallefen.haiker.StartApp
import com.dallefen.haiker.TestApp
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.view.MainActivity
import com.dallefen.haiker.view.MapFragment
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The quick map switch of the started app: a tap on the map screen's title lists the maps; the one
 * picked becomes the current map and the map screen shows its figures.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class QuickMapSwitchTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun pickedMapBecomesCurrentWithItsFigures() {
        val activity = StartApp.startApp() as MainActivity
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MapFragment
        val dao: FiguresDao = GlobalContext.get().get()
        // Room refuses main-thread queries, so the insert runs on its own executor, and get blocks
        // until the new map id is returned.
        val coast = Executors.newSingleThreadExecutor().submit(Callable {
            dao.insertGroup(MyMap(name = "Coast")).toInt().also {
                dao.insertWaypoints(WayPoint(id = "w1", groupId = it, name = "Pier", description = "", coordinate = MapPoint(43.3, 5.4)))
            }
        }).get()
        // The title reading "My Map" shows that startup has finished and the seeded map is
        // current.
        idleUntil("the seeded map's title") { activity.supportActionBar?.title == "My Map" }
        val map = (screen.mapController as MapFigureController).googleMap
        // No markers show before the switch, so any marker that appears later comes from the
        // picked map.
        assertEquals(0, map.markers.size)

        activity.findViewById<View>(R.id.toolbar)!!.performClick()
        // rows is null until the selection fragment and its list exist, and it covers only the
        // rows currently laid out as children.
        fun rows() = (screen.childFragmentManager.findFragmentByTag("QuickMapSelection")?.view
            ?.findViewById<RecyclerView>(R.id.recycler_list))?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        idleUntil("both maps listed") { rows()?.size == 2 }
        rows()!!.single { it.findViewById<TextView>(R.id.map_title)?.text == "Coast" }.performClick()

        // The title and the markers update separately, so the wait holds until both reflect the
        // picked map.
        idleUntil("the picked map shown") { activity.supportActionBar?.title == "Coast" && map.markers.isNotEmpty() }
        assertEquals(coast, GlobalContext.get().get<Preferences>().lastOpenedMapId)
    }
}
