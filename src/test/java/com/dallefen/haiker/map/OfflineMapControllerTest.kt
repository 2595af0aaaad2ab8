/*
 * Checks the offline map controller in two ways under Robolectric. The first test builds a
 * FigureMapController directly around a MapHolder on a bare activity. It loads one waypoint, plus
 * a track and an area on the same three points, and then counts the layers on the holder's map by
 * type. The second test starts Koin with the module that DefinitionLambda(1) fills, sets the
 * Offline map type on the Preferences from that context, attaches a MapFragment and checks which
 * controller it ends up with. Koin is stopped in a finally block so the global context never
 * outlives the test.
 */
package com.dallefen.haiker.map

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.holder.MapHolder
import app.koin.modules.DefinitionLambda
import app.map.FigureMapController
import com.dallefen.haiker.App
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.view.FigureSelectListener
import com.dallefen.haiker.view.MapFragment
import com.dallefen.haiker.view.MapFragmentAction
import com.dallefen.haiker.view.MapFragmentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.oscim.layers.PathLayer
import org.oscim.layers.marker.ItemizedLayer
import org.oscim.layers.vector.VectorLayer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The offline (VTM) map's controller: a map's waypoints, tracks and areas become a marker, a path
 * layer and a vector layer on the map; the map screen opens on it when an offline map type is chosen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineMapControllerTest {

    @Test
    fun figuresAreDrawnAsVtmLayers() {
        val context = RuntimeEnvironment.getApplication()
        // prepareHost runs before any activity or controller is built. This test starts no Koin
        // context, so the static App.context is assigned here by hand.
        prepareHost(context)
        App.context = context
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MapFragment()
        val holder = MapHolder(activity)
        // Every collaborator is passed directly rather than resolved through Koin. The same
        // fragment backs each callback, listener and action.
        val controller = FigureMapController(
            activity, holder, Preferences(context), null, 1080, 1920, null, null,
            MapFragmentCallback(20, fragment), FigureSelectListener(fragment, 1),
            MapFragmentCallback(18, fragment), null, MapFragmentCallback(20, fragment),
            MapFragmentAction(5, fragment)
        )
        // The track and the area each get their own copy through toMutableList, so neither figure
        // shares a mutable list with the other.
        val points = mutableListOf(MapPoint(47.0, 8.0), MapPoint(47.1, 8.1), MapPoint(47.0, 8.2))
        controller.loadFigures(
            listOf(
                WayPoint(id = "w", name = "Hut", description = "", coordinate = MapPoint(47.05, 8.05)),
                Track("t", "Ridge", "", coordinates = points.toMutableList(), type = FigureType.Track),
                Track("a", "Meadow", "", coordinates = points.toMutableList(), type = FigureType.Area)
            ),
            false
        )

        val layers = holder.map().layers()
        // Only path layers holding exactly three points are kept, so any other path layer on the
        // map stays out of the count.
        val paths = layers.filterIsInstance<PathLayer>().filter { it.points.size == 3 }
        assertEquals(1, paths.size)
        // Index 1 is the middle point, 47.1, which shows the points keep their order. The 1e-6
        // delta allows for floating-point conversion.
        assertEquals(47.1, paths[0].points[1].latitude, 1e-6)
        // The area's own layer, beside the (empty) layer of an area being created
        assertEquals(2, layers.filterIsInstance<VectorLayer>().size)
        // Markers are summed over every ItemizedLayer, so the one waypoint must yield exactly one
        // marker whichever layer holds it.
        assertEquals(1, layers.filterIsInstance<ItemizedLayer>().sumOf { it.size() })
    }

    @Test
    fun anOfflineMapTypeOpensTheMapScreenOnVtm() {
        val context = RuntimeEnvironment.getApplication()
        prepareHost(context)
        startKoin {
            androidContext(context)
            // The test reads Preferences from this context below and sets the map type on that
            // instance.
            modules(module { DefinitionLambda(1).invoke(this) })
        }
        try {
            GlobalContext.get().get<Preferences>().selectedMapType = SelectedMapType.Offline
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val fragment = MapFragment().apply { arguments = Bundle().apply { putInt("id", 1) } }
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            // commitNow attaches the fragment synchronously. Idling the main looper then runs the
            // work it posted before the controller type is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(fragment.mapController is FigureMapController)
        } finally {
            stopKoin()
        }
    }
}
