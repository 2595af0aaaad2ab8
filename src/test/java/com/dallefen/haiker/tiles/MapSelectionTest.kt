package com.dallefen.haiker.tiles

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.util2.DialogUtils
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.view.AddCustomOverlayBottomSheet
import com.dallefen.haiker.view.MapSelection
import com.dallefen.haiker.view.MapSelectionBottomSheet
import com.dallefen.haiker.view.TypeSelection
import com.google.gson.Gson
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The map type sheet as the map screen opens it: a Google type, a predefined online map, a custom
 * online map from a URL template (checked as the overlay sheet checks it) and a downloaded offline
 * map are chosen, kept in Preferences and handed to the map screen's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapSelectionTest {
    private lateinit var controller: ActivityController<HostActivity>
    private lateinit var activity: AppCompatActivity
    private lateinit var host: Fragment
    private lateinit var preferences: Preferences
    private val events = mutableListOf<Any?>()

    @Before
    fun setUp() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        prepareHost(app)
        startKoin {
            androidContext(app)
            modules(module {
                single { Gson() }
                single { Preferences(context = androidContext()) }
                factory { CryptoPreferences(androidContext(), get()) }
            })
        }
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        activity = controller.get()
        host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        preferences = Preferences(activity)
    }

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSheet(tab: Int? = null): MapSelectionBottomSheet {
        val sheet = MapSelectionBottomSheet()
        if (tab != null) sheet.arguments = Bundle().apply { putInt("initial_tab", tab) }
        sheet.onMapTypeSelected = { events += it }
        sheet.show(host.childFragmentManager, null)
        idle()
        return sheet
    }

    /** Binds row [position] of the sheet's list as the list would and taps it. */
    private fun tapRow(sheet: MapSelectionBottomSheet, position: Int) {
        val list = sheet.binding.pagerList
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        idle()
    }

    @Test
    fun choosesGoogleOnlineCustomAndOfflineMaps() {
        CryptoPreferences(activity, Gson()).isPro = true

        // A Google type and a predefined online map (rows in MapsListProvider's order).
        tapRow(openSheet(), 2)
        assertEquals("google_hybrid", preferences.onlineMapId)
        tapRow(openSheet(), 3)
        assertEquals(SelectedMapType.Online, preferences.selectedMapType)
        assertEquals("osm", preferences.onlineMapId)
        assertEquals(listOf("google_hybrid", "osm"), events.map { (it as MapSelection).map.id })
        assertTrue(events.all { (it as MapSelection).isOnline })

        // A custom online map: the add button of the online tab opens the overlay sheet, whose
        // save button waits for a name and a URL template holding {x}, {y} and {z}.
        val sheet = openSheet()
        sheet.binding.rightButton.performClick()
        idle()
        val overlay = host.childFragmentManager.findFragmentByTag("AddCustomOverlayBottomSheet")
            as AddCustomOverlayBottomSheet
        overlay.binding.firstInput.setText("Local tiles")
        overlay.binding.secondInput.setText("https://tiles.example.org/{z}/{x}.png")
        assertFalse(overlay.binding.primaryButton.isEnabled)
        assertNotNull(overlay.binding.secondInputLayout.error)
        overlay.binding.secondInput.setText("https://tiles.example.org/{z}/{x}/{y}.png")
        assertTrue(overlay.binding.primaryButton.isEnabled)
        overlay.binding.primaryButton.performClick()
        idle()
        val saved = preferences.customOverlays.single()
        assertEquals("https://tiles.example.org/{z}/{x}/{y}.png", saved.url)
        assertEquals(TypeSelection(0), events.last())

        // The custom map heads the list; choosing it makes it the online map.
        tapRow(openSheet(), 0)
        assertEquals(saved.id, preferences.onlineMapId)
        assertEquals("Local tiles", (events.last() as MapSelection).map.name)

        // A downloaded offline map from the offline tab.
        val map = File(DialogUtils.getMapsDirectory(activity), "alps.map").apply { writeText("map") }
        tapRow(openSheet(MapSelectionBottomSheet.TAB_OFFLINE_MAPS), 0)
        assertEquals(SelectedMapType.Offline, preferences.selectedMapType)
        assertEquals(map.absolutePath, preferences.offlineMapPath)
        assertFalse((events.last() as MapSelection).isOnline)
    }

    @Test
    fun theOverlaySheetClosesWhenTheSystemRecreatesIt() {
        CryptoPreferences(activity, Gson()).isPro = true
        openSheet().binding.rightButton.performClick()
        idle()
        // Rotated, the sheet comes back without its callbacks, so it closes instead of saving
        // nowhere.
        controller.recreate()
        idle()
        val restoredHost = controller.get().supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertEquals(null, restoredHost.childFragmentManager.findFragmentByTag("AddCustomOverlayBottomSheet"))
    }

    @Test
    fun withoutProTheAddButtonAsksForPro() {
        val sheet = openSheet()
        sheet.binding.rightButton.performClick()
        idle()
        assertEquals(null, host.childFragmentManager.findFragmentByTag("AddCustomOverlayBottomSheet"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.pro_feature_show_pro_dialog),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_Haiker)
            super.onCreate(savedInstanceState)
        }
    }
}
