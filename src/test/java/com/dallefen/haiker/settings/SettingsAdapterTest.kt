/*
 * Drives SettingsAdapter inside a RecyclerView on a bare Robolectric activity. Each row shows the
 * value read from Preferences when the row list was built, and a tap on a row writes through to
 * Preferences, where a fresh UnitFormatter picks it up. Rows capture their values at build time,
 * so after a change the list must be rebuilt and submitted again through show. show waits for the
 * commit and lays the list out before any row is read. Two further tests check the colour picker's
 * palette and pick callback, and map cache sizes with deletion of a single map through
 * MapCacheAdapter.
 */
package com.dallefen.haiker.settings

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.UnitFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.dallefen.haiker.dialog.ColorPickerDialog
import com.dallefen.haiker.util.mapcache.MapCacheDetails
import adapters.MapCacheAdapter
import helpers.AppHelpers
import java.io.File

/**
 * Settings rows as SettingsAdapter shows them: each row shows the value it was built with from
 * Preferences, and a tap hands the change on (stored in Preferences, read by UnitFormatter).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsAdapterTest {
    private lateinit var activity: Activity
    private lateinit var preferences: Preferences
    private lateinit var list: RecyclerView
    /**
     * One adapter per test instance; setUp attaches it to the list, and the map cache test
     * replaces it with a MapCacheAdapter.
     */
    private val adapter = SettingsAdapter()

    @Before
    fun setUp() {
        keystore.AndroidKeyStoreStandIn.install()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Haiker)
        preferences = Preferences(activity)
        list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SettingsAdapterTest.adapter
        }
        activity.setContentView(list)
    }

    /**
     * Submits the rows and blocks until the commit callback has run, idling the main looper every
     * 10 ms for up to 10 seconds, then fails if it never ran. The fixed 1080 by 1920 measure and
     * layout make the RecyclerView add its row children; without them childCount stays 0 and
     * getChildAt finds nothing.
     */
    private fun show(items: List<SettingItem>) {
        // The list differ runs off the main thread and commits on it.
        var committed = false
        adapter.submitList(items) { committed = true }
        val until = System.currentTimeMillis() + 10_000
        while (!committed && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(committed)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * Built fresh on each call, so every row shows whatever Preferences holds at that moment. The
     * distance row's onChange steps to the next ordinal modulo 4, and the test expects ImperialFt
     * after one tap from the default Metric.
     */
    private fun rows(): List<SettingItem> = listOf(
        HeaderSetting("Units"),
        SelectionSetting(
            key = "distance_unit",
            title = "Distance",
            options = DistanceUnitSystem.entries.toList(),
            defaultValue = preferences.distanceUnitSystem,
            getDisplayText = { it.description },
            // The next unit in the list, as a pick in the selection sheet would hand it on.
            onChange = { preferences.distanceUnitSystem = DistanceUnitSystem.entries[(it.ordinal + 1) % 4] },
        ),
        BooleanSetting("volume_buttons_zoom", "Zoom with volume keys", null, preferences.volumeButtonsZoom) {
            // Receives the new checked state from the row; the test reads it back through
            // preferences.volumeButtonsZoom.
            preferences.volumeButtonsZoom = it
        },
        TextSetting("version", "Version", "3.4.1 (68)"),
    )

    @Test
    fun rowsShowStoredValues_andTapsChangeThem() {
        show(rows())
        // One child per item: the header, distance, volume and version rows all fit in the 1920 px
        // layout.
        assertEquals(4, list.childCount)
        // The header row uses a different text id from the other rows, which show title and
        // summary in linear_text1 and linear_text2.
        assertEquals("Units", list.getChildAt(0).findViewById<TextView>(R.id.two_text2_text)!!.text.toString())
        val distance = list.getChildAt(1)
        assertEquals("Distance", distance.findViewById<TextView>(R.id.linear_text1)!!.text.toString())
        // The summary is the description of Metric, the stored default.
        assertEquals("m, km", distance.findViewById<TextView>(R.id.linear_text2)!!.text.toString())
        val volume = list.getChildAt(2)
        // Checked because the stored value is on when the test starts.
        assertTrue(volume.findViewById<CheckBox>(R.id.check_box)!!.isChecked)
        assertEquals("3.4.1 (68)", list.getChildAt(3).findViewById<TextView>(R.id.linear_text2)!!.text.toString())

        // Clicking the row itself, not the box, toggles the value to off.
        volume.performClick()
        assertFalse(preferences.volumeButtonsZoom)
        // The boolean change leaves distances metric, so 1500 m still prints in kilometres with
        // two decimals.
        assertEquals("1.50 km", UnitFormatter(preferences).formatDistance(1500.0))
        distance.performClick()
        assertEquals(DistanceUnitSystem.ImperialFt, preferences.distanceUnitSystem)
        // 1500 m × 3.28084 ft/m = 4921.26 ft, below one mile, so it stays in feet.
        assertEquals("4921.26 ft", UnitFormatter(preferences).formatDistance(1500.0))

        // Built again, the rows show the new values.
        show(rows())
        assertEquals("ft, mi", list.getChildAt(1).findViewById<TextView>(R.id.linear_text2)!!.text.toString())
        assertFalse(list.getChildAt(2).findViewById<CheckBox>(R.id.check_box)!!.isChecked)
    }

    @Test
    fun colorPicker_offersPaletteAndNoFill_andHandsOnThePick() {
        // A FragmentActivity is needed because the dialog is shown through supportFragmentManager,
        // which the bare Activity from setUp lacks.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setTheme(R.style.Theme_Haiker)
        var picked: Int? = null
        // The first argument is the current colour, which comes back first in the palette; true
        // adds the transparent no-fill entry that the second dialog below leaves off.
        val dialog = ColorPickerDialog.createColorPickerDialog(0xFFF44336.toInt(), R.string.cancel, true)
        dialog.onColorSelected = { picked = it }
        dialog.show(host.supportFragmentManager, "ColorPicker")
        shadowOf(Looper.getMainLooper()).idle()
        val colors = dialog.colors
        assertEquals(0xFFF44336.toInt(), colors.first())
        // Areas may choose no fill: a fully transparent colour after the palette.
        assertEquals(Color.TRANSPARENT, colors.last())
        // Swatches carry their colour as view tag; clicking one hands that colour to
        // onColorSelected and dismisses the dialog, so isAdded turns false.
        dialog.dialog!!.window!!.decorView.findViewWithTag<View>(colors[3])!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(colors[3], picked)
        assertFalse(dialog.isAdded)
        // Tracks get the palette only.
        val track = ColorPickerDialog.newInstance(Color.RED, R.string.cancel, false)
        track.show(host.supportFragmentManager, "ColorPicker")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(track.colors.contains(Color.TRANSPARENT))
    }

    @Test
    fun mapCache_sizesAndDeletingOneMap() {
        // One subfolder per map source under mapsCache in the app's cache dir; sizes are read from
        // these folders.
        val cache = File(activity.cacheDir, "mapsCache")
        val osm = File(cache, "osm").apply { mkdirs() }
        File(osm, "1-2-3.png").writeBytes(ByteArray(2048))
        File(osm, "1-2-4.png").writeBytes(ByteArray(1024))
        val topo = File(cache, "topo").apply { mkdirs() }
        File(topo, "1-1-1.png").writeBytes(ByteArray(100))
        // 2048 + 1024 = 3072 bytes, and 3072 / 1024 gives 3.0 KB; 100 bytes stays in B, and a
        // folder that does not exist reports 0 B.
        assertEquals("3.0 KB", AppHelpers.folderSizeText(osm))
        assertEquals("100 B", AppHelpers.folderSizeText(topo))
        assertEquals("0 B", AppHelpers.folderSizeText(File(cache, "none")))

        val empties = mutableListOf<Boolean>()
        val items = listOf(osm, topo).map { MapCacheDetails(it.name, it, AppHelpers.folderSizeText(it)) }
        // The callback runs after a deletion; here it gets false exactly once, while topo is still
        // listed.
        list.adapter = MapCacheAdapter(items.toMutableList()) { empties.add(it) }
        // The new adapter needs its own measure and layout before its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        (list.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        assertFalse(osm.exists())
        assertTrue(topo.exists())
        assertEquals(listOf(false), empties)
        assertEquals(1, list.adapter!!.itemCount)
    }
}
