/*
 * Binds a track to a details panel built from plain views on a bare Activity. The presenter is
 * made of real Preferences, UnitFormatter and TrackStatsBuilder, and each text is compared with
 * what the formatter gives for known numbers. The looper is idled after binding, so work posted to
 * the main looper is done before the checks.
 */
package com.dallefen.haiker.figures

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.TrackDetailsPresenter
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.util.bindTrackChart
import com.github.mikephil.charting.charts.LineChart
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.bindings.ShortcutBinding

/**
 * A selected track's details panel: its length, climb, descent and time, and the elevation chart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackDetailsTest {

    @Test
    fun detailsShowStatsAndChart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val preferences = Preferences(activity)
        val formatter = UnitFormatter(preferences)
        val presenter = TrackDetailsPresenter(preferences, formatter, TrackStatsBuilder(formatter))
        // ShortcutBinding takes its views by position, so which view becomes statsText,
        // ascentText, chart and the rest follows its constructor's order.
        val binding = ShortcutBinding(
            ConstraintLayout(activity), Button(activity), TextView(activity), LinearLayout(activity),
            LineChart(activity), TextView(activity), TextView(activity), LinearLayout(activity),
            TextView(activity), RecyclerView(activity), TextView(activity),
            ContentLoadingProgressBar(activity), TextView(activity)
        )
        // Attaches the panel to the activity's window.
        activity.setContentView(binding.root)
        // Elevations of 500, 600 and 550 give a climb of 100 and a descent of 50; the times are 0,
        // 30 and 60 minutes.
        val track = Track("t", "Ridge", "", coordinates = mutableListOf(
            MapPoint(47.00, 13.0, 500.0, Date(0)),
            MapPoint(47.01, 13.0, 600.0, Date(1_800_000)),
            MapPoint(47.02, 13.0, 550.0, Date(3_600_000))
        ), type = FigureType.Track)

        presenter.bindTrackChart(binding, track)
        shadowOf(Looper.getMainLooper()).idle()

        // The expected length comes from the same builder. statsText carries more text before it,
        // hence endsWith.
        val length = formatter.formatDistance(TrackStatsBuilder(formatter).summarize(activity, track, false).distance)
        assertTrue(binding.statsText.text.toString(), binding.statsText.text.endsWith(length))
        assertEquals(formatter.formatElevation(100.0), binding.ascentText.text.toString())
        assertEquals(formatter.formatElevation(50.0), binding.descentText.text.toString())
        assertTrue(binding.periodText.text.isNotEmpty())
        // One data set, with an entry for each of the three points.
        assertEquals(3, binding.chart.data!!.dataSets.single().entryCount)
    }
}
