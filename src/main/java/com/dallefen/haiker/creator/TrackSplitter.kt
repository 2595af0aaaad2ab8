/*
 * Splits a loaded track into two parts at a chosen point and reports the outcome as text.
 * loadTrack must run first: it stores the track and wraps each of its points in a
 * FigureCreationPoint with a fresh id and map marker. splitAt checks the chosen id, asks
 * splitTrack for the two parts, measures each part's distance and posts a formatted summary.
 * Prompts, errors and summaries all reach observers through splitLiveData.
 */
package com.dallefen.haiker.creator

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.UnitFormatter
import logging.Logger2
import app.map.controller.BaseMapController
import geo.calculateDistance
import java.util.UUID

/**
 * Handles track splitting
 */
class TrackSplitter(
    private val context: Context,
    private val conversionManager: UnitFormatter
) {

    val splitLiveData = MutableLiveData<SplitData>()
    private val tag = TrackSplitter::class.java.simpleName

    /**
     * Filled only by loadTrack; before that the list is empty, so every id lookup in splitTrack
     * fails.
     */
    var points : List<FigureCreationPoint> = emptyList()
    var track: Track? = null

    /**
     * Split the track at the marker position and prepare for update
     *
     * @param selectedId id of the selected point
     */
    fun splitTrack(selectedId: String): Pair<List<FigureCreationPoint>, List<FigureCreationPoint>>? {

        // An empty id means no point is selected yet; the prompt is posted and the empty id is
        // passed along.
        if (selectedId.isEmpty()) {
            // Error message - invalid position
            splitLiveData.value = SplitData(text = context.getString(R.string.track_split_select_position), splitPointId = selectedId)
            return null
        }

        // Split point index
        val currentIndex = points.indexOfFirst { it.id == selectedId }
        // indexOfFirst gives -1 when no point has this id; that case is only logged and nothing is
        // posted to splitLiveData.
        if (currentIndex < 0 || currentIndex >= points.size) {
            Logger2.logError(tag, "Failed to split track. Position not found")
            return null
        }

        // Prevent splitting at start or end
        if (currentIndex == 0 || currentIndex == points.size-1) {
            // Error message - invalid position
            splitLiveData.value = SplitData(text = context.getString(R.string.track_cannot_split), splitPointId = "")
            return null
        }

        // Prepare first part
        val firstPart = points.subList(0, currentIndex + 1)

        // Prepare second part
        val secondPart = points.subList(currentIndex, points.size)

        // Both parts include the split point: for 5 points split at index 2, the first part holds
        // indices 0 to 2 and the second holds 2 to 4.
        return Pair(firstPart, secondPart)
    }

    /**
     * Track loaded
     */
    fun loadTrack(track: Track, map: BaseMapController) {

        this.track = track
        // Each load makes new random ids, so ids from an earlier load no longer match any point.
        val points = track.points.map { point ->
            val pointId = UUID.randomUUID().toString()
            val marker = map.createWayPointAt(point, pointId)
            FigureCreationPoint(pointId, marker, point)
        }
        this.points = points

        // Notify
        splitLiveData.value = SplitData(text = context.getString(R.string.track_split_select_position), splitPointId = "")
    }

    fun splitAt(splitPointId: String) {

        if (splitPointId.isEmpty()) {
            // Error message - invalid position
            splitLiveData.value = SplitData(text = context.getString(R.string.track_split_select_position), splitPointId = splitPointId)
            return
        }

        // A null result means the id was not found or was an endpoint; splitTrack has already
        // posted any message.
        val newTracks = splitTrack(splitPointId) ?: return

        // Show summary
        val firstPart = newTracks.first.map { it.point }
        val originalDistance = firstPart.let { trackPoints -> calculateDistance(trackPoints, false) }

        val secondPart = newTracks.second.map { it.point }
        val splitDistance = secondPart.let { trackPoints -> calculateDistance(trackPoints, false) }

        val format = conversionManager

        val summary = context.getString(
            R.string.track_split_summary,
            format.formatDistance(originalDistance),
            format.formatDistance(splitDistance)
        )

        // The split point's id goes with the summary so observers can tie the text to that marker.
        splitLiveData.value = SplitData(text = summary, splitPointId = splitPointId)
    }
}
