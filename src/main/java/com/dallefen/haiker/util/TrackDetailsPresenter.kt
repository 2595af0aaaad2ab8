/*
 * Fills a track details panel. show first binds the name, description, elevation group, action
 * button and photo grid while a progress bar spins. It then launches a main-thread coroutine that
 * hides the progress bar, builds the chart data through bindTrackChart and, only when the chart
 * preference is on and the track has elevation, draws the speed/elevation chart. bindTrackChart
 * gets a summary from gpxAnalyzer and posts updateLegend to fill the statistics. The launched job
 * is kept so that callers can cancel it through loadJob.
 */
package com.dallefen.haiker.util

import android.view.View
import ui.bindings.ShortcutBinding
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.view.MapActionInvoker
import com.dallefen.haiker.view.MapFragmentCallback
import com.dallefen.haiker.view.TrackMenuAction
import extensions.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.maps.ui.ActionClickListener2
import app.maps.ui.LabelItem
import app.maps.ui.GridItem
import app.maps.ui.PhotoGridAdapter
import app.maps.ui.PhotoItem
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import app.firebase.BackgroundTask
import logging.Logger2

class TrackDetailsPresenter(
    val preferences: Preferences,
    private val conversion: UnitFormatter,
    val gpxAnalyzer: TrackStatsBuilder
) {

    /**
     * The scope defaults to IO, but show launches on Dispatchers.Main because the block touches
     * views.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Each call to show replaces this job, so loadJob only reaches the most recent load.
     */
    private var job: Job? = null

    fun show(
        binding: ShortcutBinding,
        track: Track,
        mapCallback: MapFragmentCallback,
        menuAction: TrackMenuAction,
        actionInvoker: MapActionInvoker
    ) {
        val photoList = binding.photoList
        val chart = binding.chart

        ViewUtils.visible(binding.root)
        // loading state
        binding.progressBar.show()

        // INVISIBLE instead of GONE keeps the details view's space in the layout.
        binding.detailsView.visibility = View.INVISIBLE
        ViewUtils.visibleOrGone(binding.elevationGroup, track.hasElevation())
        binding.nameText.text = track.name
        ViewUtils.applyText(binding.descriptionText, track.description)
        ViewUtils.visibleOrInvisible(binding.descriptionText, track.description.isNotEmpty())

        binding.actionButton.setOnClickListener(
            ActionClickListener2(
                6,
                mapCallback,
                track
            )
        )

        // The chart keeps its space while loading, when it will be drawn. For example, with
        // showTrackChart on but no elevation, it is removed at once.
        if (preferences.showTrackChart && track.hasElevation()) {
            chart.visibility = View.INVISIBLE
        } else {
            ViewUtils.gone(chart)
        }

        val listAdapter = PhotoGridAdapter(
            ActionHandler(menuAction, 0),
            actionInvoker
        )

        // Each photo becomes one PhotoItem, and one LabelItem follows only when there is a photo:
        // three photos give four items, and no photos give an empty, hidden grid.
        val items = mutableListOf<GridItem>()
        val photos = track.photos.map { PhotoItem(it) }
        items.addAll(photos)
        if (track.photos.isNotEmpty()) {
            items.add(LabelItem)
        }
        // Passes a read-only copy, so the adapter never sees the mutable builder list.
        listAdapter.submitList(items.toList())
        photoList.adapter = listAdapter

        ViewUtils.visibleOrGone(photoList, track.photos.isNotEmpty())

        job = scope.launch(Dispatchers.Main) {
            binding.progressBar.hide()
            ViewUtils.visibleOrInvisible(binding.progressBar, false)
            // Uses the same condition as the draw step, so the chart becomes visible only when it
            // will be drawn.
            ViewUtils.visibleOrGone(chart, preferences.showTrackChart && track.hasElevation())

            // Any Throwable from summarizing or drawing is logged and swallowed, so the panel
            // stays open without a chart.
            try {
                bindTrackChart(binding, track)
                if (preferences.showTrackChart && track.hasElevation()) {
                    TrackChartModel(
                        track,
                        gpxAnalyzer
                    ).drawSpeedElevationChart(
                        chart,
                        preferences.isDayTheme
                    ) { time ->
                        conversion.humanTimeSpan(time)
                    }
                }
            } catch (th: Throwable) {
                Logger2.logThrowable(th)
            }
        }
    }

    /**
     * Read-only access to the private conversion formatter.
     */
    val formatter: UnitFormatter get() = conversion

    /** Fills the statistics of the details panel (distance, ascent, descent, period) from [info]. */
    fun updateLegend(binding: ShortcutBinding, info: GpxInfo) = BackgroundTask(binding, 1, info, this).run()

    /** The running chart load, cancelled when the map screen closes the details panel. */
    var loadJob: Job?
        get() = job
        set(value) { job = value }
}

/**
 * As an extension, this can use only the public members preferences, gpxAnalyzer and updateLegend.
 */
fun TrackDetailsPresenter.bindTrackChart(trackDetails: ShortcutBinding, track: Track) {
        val context = trackDetails.root.context
        // chartData and hrData can each be null, and a null set is skipped; a track without heart
        // rate gives one left-axis dataset, and with both null the chart gets empty LineData.
        var processor = gpxAnalyzer.summarize(context, track, preferences.showTrackChart)
        val dataSets: MutableList<LineDataSet> = mutableListOf()
        processor.chartData?.run {
            axisDependency = YAxis.AxisDependency.LEFT
            dataSets += this
        }
        // Heart rate goes on the right axis, so its scale is not shared with the left-axis data.
        processor.hrData?.run {
            axisDependency = YAxis.AxisDependency.RIGHT
            dataSets += this
        }
        trackDetails.chart.run {
            data = LineData(dataSets)
            // post runs updateLegend in a later UI-thread message, after the chart data is set,
            // and hands it the summary as the info.
            trackDetails.root.post {
                 updateLegend(trackDetails, processor)
            }
        }
    }
