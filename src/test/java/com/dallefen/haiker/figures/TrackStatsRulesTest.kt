/*
 * Checks what TrackStatsBuilder.summarize derives from a track's points: distance, climb and
 * descent, first and last times, and the elevation and heart-rate chart series. Each test builds
 * tracks with the track helper and summarizes them with one shared builder. It then reads the
 * results off the returned info.
 */
package com.dallefen.haiker.figures

import android.app.Application
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The statistics of a track's details (util/TrackStatsBuilder): length, climb and descent over
 * every point, start and end times, the chart series.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackStatsRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The builder formats through a UnitFormatter over the test application's preferences, and one
     * instance serves both tests.
     */
    private val stats = TrackStatsBuilder(UnitFormatter(Preferences(context)))

    /**
     * Copies the given points into the mutable coordinate list a Track takes. The type defaults to
     * a plain track.
     */
    private fun track(vararg points: MapPoint, type: FigureType = FigureType.Track) =
        Track("t", "Ridge", "", coordinates = points.toMutableList(), type = type)

    @Test
    fun lengthClimbDescentAndTimes() {
        // 0.01° of latitude is about 1112 m; the last point's descent counts too.
        val info = stats.summarize(context, track(
            MapPoint(47.00, 13.0, 500.0, Date(0), 120),
            MapPoint(47.01, 13.0, 600.0, Date(600_000), 130),
            MapPoint(47.02, 13.0, 550.0, Date(1_200_000), 125)
        ), true)
        // Two steps of 0.01° latitude at about 1112 m each give 2224 m, and the check allows 5 m
        // either way.
        assertEquals(2224.0, info.distance, 5.0)
        // The climb is 500 to 600, which is 100 m. The descent is 600 to 550, which is 50 m.
        assertEquals(100.0, info.ascent, 0.001)
        assertEquals(50.0, info.descent, 0.001)
        assertEquals(Date(0), info.startTime)
        assertEquals(Date(1_200_000), info.endTime)
        // Elevation per point along the distance, and the heart rate on its own series.
        val elevation = info.chartData!!.values
        assertEquals(listOf(500f, 600f, 550f), elevation.map { it.y })
        assertEquals(0f, elevation[0].x)
        // The x axis is in kilometres, so the last point sits at 2224 / 1000 ≈ 2.224.
        assertEquals(info.distance / 1000, elevation[2].x.toDouble(), 0.01)
        assertEquals(listOf(120f, 130f, 125f), info.hrData!!.values.map { it.y })
    }

    @Test
    fun flatOrUnchartedTrackHasNoSeries() {
        // These points are built without elevation or heart rate.
        val flat = track(MapPoint(47.0, 13.0), MapPoint(47.01, 13.0))
        val info = stats.summarize(context, flat, true)
        assertNull(info.chartData)
        assertNull(info.hrData)
        assertEquals(0.0, info.ascent + info.descent, 0.0)
        val hilly = track(MapPoint(47.0, 13.0, 10.0), MapPoint(47.01, 13.0, 20.0))
        // The same hilly track gives a chart only when the last argument is true.
        assertNull(stats.summarize(context, hilly, false).chartData)
        assertNotNull(stats.summarize(context, hilly, true).chartData)
    }
}
