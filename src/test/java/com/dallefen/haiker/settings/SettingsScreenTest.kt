package com.dallefen.haiker.settings

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.view.SettingsFragment
import com.minibugdev.sheetselection.SheetSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The settings screen under the app's Application (robolectric.properties: the host's part, then
 * App, which starts the app's Koin module): the distance unit row shows the stored unit, a pick in
 * its selection sheet is kept in Preferences, shown in the row and used by the app's UnitFormatter.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun changingTheDistanceUnitIsKeptShownAndUsed() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_list)!!
        val distance = activity.getString(R.string.distance)

        pick(activity, list, distance, activity.getString(R.string.unit_distance_metric), DistanceUnitSystem.ImperialFt.ordinal)

        assertEquals(DistanceUnitSystem.ImperialFt, GlobalContext.get().get<Preferences>().distanceUnitSystem)
        row(list, distance, activity.getString(R.string.unit_distance_imperial_ft))
        assertEquals("4921.26 ft", GlobalContext.get().get<UnitFormatter>().formatDistance(1500.0))
    }

    companion object {
        private fun layout(view: View) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 4000)
        }

        /** The row whose title is [title], once the list shows it and its summary is [summary]. */
        fun row(list: RecyclerView, title: String, summary: String): View {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                layout(list)
                for (i in 0 until list.childCount) {
                    val child = list.getChildAt(i)
                    if (child.findViewById<TextView>(R.id.linear_text1)?.text?.toString() == title &&
                        child.findViewById<TextView>(R.id.linear_text2)?.text?.toString() == summary) return child
                }
                Thread.sleep(10)
            }
            fail("no row $title: $summary")
            throw AssertionError()
        }

        /** Taps the row [title] (showing [summary]) and picks the option at [index] in its selection sheet. */
        fun pick(activity: AppCompatActivity, list: RecyclerView, title: String, summary: String, index: Int) {
            row(list, title, summary).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            pickInSheet(activity, index)
        }

        /** Picks the option at [index] in the selection sheet open in [activity]. */
        fun pickInSheet(activity: AppCompatActivity, index: Int) {
            val sheet = activity.supportFragmentManager.findFragmentByTag("SheetSelection:TAG") as SheetSelection
            val options = sheet.requireView().let { root ->
                layout(root)
                (root as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
                    .filterIsInstance<RecyclerView>().single()
            }
            layout(options)
            options.getChildAt(index).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_Haiker)
            super.onCreate(savedInstanceState)
        }
    }
}
