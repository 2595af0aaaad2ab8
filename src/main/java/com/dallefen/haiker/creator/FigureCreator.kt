package com.dallefen.haiker.creator

import android.graphics.Color
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dallefen.haiker.Config
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import java.util.LinkedList
import java.util.UUID
import logging.Logger2
import app.map.controller.BaseMapController
import geo.deviation
import geo.simplify

/**
 * Aggregates data for 2d figure on the map view
 */
class FigureCreator(
    val preferences: Preferences
) {

    // Undo history
    val undoHistory = LinkedList<List<MapPoint>>()
    /**
     * Set by startFreeDraw and cleared by simplifyTrack, so each free-draw session saves only one
     * undo snapshot.
     */
    var historySaved = false

    val trackLiveData = MutableLiveData<FigureCreateData>()
    private val tag = FigureCreator::class.java.simpleName

    // Free drawing tracking
    var freeDrawing = false

    /**
     * Add new point to the 2d figure's map
     */
    fun addPoint(
        mapPoint: MapPoint,
        map: BaseMapController,
        addToMap: Boolean
    ) {

        val pointId = UUID.randomUUID().toString()
        val marker = map.createWayPointAt(mapPoint, pointId)

        appendPoint(
            id = pointId,
            point = mapPoint,
            marker = marker,
            saveHistory = true
        )

        if (addToMap) {
            map.addToMap(marker)
        }
    }

    /**
     * Append a point, keeping elevation and time of the last point.
     * History is saved only outside of free drawing
     */
    fun appendPoint(id: String, point: MapPoint, marker: CreatorMarker, saveHistory: Boolean) {

        // A figure must already exist, for example from createTrack. Otherwise this throws
        // NullPointerException.
        val figure = trackLiveData.value!!
        var points = figure.points

        var pointToAppend = point

        // The new point takes elevation and time stamp from the last point. The first point keeps
        // its own values.
        if (points.lastOrNull()?.point != null) {
            val lastPoint = points.last().point
            pointToAppend = point.copy(
                elevation = lastPoint.elevation,
                timeStamp = lastPoint.timeStamp
            )
        }

        val creatorPoint = FigureCreationPoint(
            id = id,
            marker = marker,
            point = pointToAppend
        )

        // During free drawing nothing is saved per point, because startFreeDraw already saved the
        // state before the session.
        if (saveHistory && !freeDrawing) {
            // The snapshot is taken before adding, so undo returns the list without this point. It
            // holds only MapPoints, not markers.
            undoHistory.add(points.map { it.point })
        }

        // Update 2d figure on the map
        figure.removeFigure()

        // Add new point
        points.add(creatorPoint)

        // Notify
        trackLiveData.value = figure

        Log.d("TAG", "Added: " + pointToAppend.fullInfo())
    }

    /**
     * Simplify the current track after free drawing ends
     */
    fun simplifyTrack(): Int {

        // Outside free drawing this returns 0 and leaves both session flags unchanged.
        if (!freeDrawing) return 0

        var removedCount = 0

        // End free drawing and save simplified state - reset session flags
        freeDrawing = false
        historySaved = false

        trackLiveData.value?.let { figure ->

            val current = figure.points

            // Both flags are already reset here, so a short track ends the session and returns 0
            // with no changes.
            if (current.size <= 2) return@let

            val originalCount = current.size

            // Convert to points for algorithm
            val points = current.toList()

            // Simplify in several passes
            val simplified = if (points.size <= 2) {
                points
            } else {
                // First pass with moderate tolerance
                val firstPass = ArrayList<FigureCreationPoint>().apply {
                    // The first and last points always survive the first pass.
                    add(points.first())
                    for (i in 1 until points.size - 1) {
                        val prev = points[i - 1].point
                        val current = points[i].point
                        val next = points[i + 1].point

                        // Only keep if it creates significant deviation
                        if (deviation(prev, current, next) >= 10.0) {
                            add(points[i])
                        }
                    }
                    add(points.last())
                }

                // Second pass with more aggressive simplification
                var finalPoints = simplify(firstPass, 25.0) { it.point }

                // If still too many points, apply more aggressive tolerance
                if (finalPoints.size > 50) {
                    // This harder pass runs only when more than 50 points remain.
                    finalPoints = simplify(finalPoints, 50.0) { it.point }
                }

                // Final cleanup: remove very close points
                if (finalPoints.size > 2) {
                    ArrayList<FigureCreationPoint>().apply {
                        add(finalPoints.first())
                        for (i in 1 until finalPoints.size) {
                            val last = last().point
                            val current = finalPoints[i].point
                            if (i == finalPoints.size - 1) {
                                add(finalPoints[i]) // Always keep last point
                            } else if (current.distance(last) >= 8.0) {
                                add(finalPoints[i])
                            }
                        }
                    }
                } else {
                    finalPoints
                }
            }

            Log.d("FigureCreator", "After simplification: ${simplified.size} points")

            // Remove unused markers and update track
            val toRemove = current.filter { point -> simplified.none { it == point } }
            // Markers of dropped points are removed from the map so no stale markers remain.
            toRemove.forEach { it.marker.remove() }

            // Clear and update
            current.clear()
            current.addAll(simplified)

            // Update visual representation
            figure.removeFigure()
            trackLiveData.value = figure

            val finalCount = simplified.size
            removedCount = originalCount - finalCount

            Log.d("FigureCreator", "Enhanced simplification: $originalCount → $finalCount (removed $removedCount)")
        }

        Log.d("FigureCreator", "Free draw session ended - simplified points")

        return removedCount
    }

    /**
     * The track's own mode wins. The preference is used only when there is no track.
     */
    fun getMarkingMode(): MarkingMode {
        return trackLiveData.value?.markingMode
            ?: (preferences.selectedMarkingMode)
    }

    fun createTrack(
        trackId: String,
        points: List<MapPoint>,
        map: BaseMapController,
        trackType: FigureType? = null,
        trackColor: Int? = null
    ) {
        // Every point gets a new random id and marker. Markers are created but not added to the
        // map here.
        val newPoints = points.map { point: MapPoint ->
            val id = UUID.randomUUID().toString()
            val marker = map.createWayPointAt(point, id)
            FigureCreationPoint(id = id, marker = marker, point = point)
        }

        // With no trackType argument, a current track must exist, or this throws
        // NullPointerException.
        val type = trackType ?: trackLiveData.value!!.type
        val creatorPoints = newPoints.toMutableList()
        // Marking mode always comes from preferences and replaces the mode of any previous track.
        val markingMode = preferences.selectedMarkingMode

        // Prepare color
        val color: Int = when {

            trackColor != null ->
                trackColor

            else ->
                trackLiveData.value?.color
                    ?: (when (type) {
                        FigureType.Track ->
                            Color.RED
                        FigureType.Area ->
                            Config.DEFAULT_AREA_COLOR
                    })
        }

        // Update 2D figure on the map
        trackLiveData.value = FigureCreateData(
            id = trackId,
            type = type,
            points = creatorPoints,
            markingMode = markingMode,
            color = color
        )
    }

    /**
     * Remove points matching the given list from the track
     */
    fun removePoints(pointsToRemove: List<MapPoint>) {

        trackLiveData.value?.let {

            // Save history of points before removing
            val points = it.points
            val historyPoints = points.map { it.point }
            // A snapshot is saved even if no point ends up matching.
            undoHistory.add(historyPoints)

            // Update 2d figure on the map
            it.removeFigure()

            // Remove points (match by identity)
            points.removeAll { ip ->
                pointsToRemove.any { it === ip.point }
            }
            trackLiveData.value = it

        } ?: run {
            Logger2.logError(tag, "Failed to update track point. Current track not found.")
        }
    }

    /**
     * Remove the current track from map and create new one
     */
    fun repostTrack(map: BaseMapController) {

        trackLiveData.value?.let {

            // The old track is removed first. It is then rebuilt under the same id with new point
            // ids and markers, keeping its type and color. Marking mode is reset from preferences.
            map.deselectTrack(it.id)

            createTrack(
                trackId = it.id,
                points = it.points.map { it.point },
                map = map
            )

        } ?: run {
            Logger2.logError(tag, "Failed to repost track data. Current track not found.")
        }
    }

    /**
     * Start free drawing session - save current state to history once
     */
    fun startFreeDraw() {

        // Only start if not already in free drawing session and not already saved this session
        val currentTrack = trackLiveData.value
        // Calls without a track, or repeated calls within a session, save no extra snapshot.
        if (currentTrack != null && !freeDrawing && !historySaved) {

            val points = currentTrack.points
            val pointsForHistory = points.map { it.point }
            undoHistory.add(pointsForHistory)

            freeDrawing = true
            historySaved = true // Prevent further saves during this session

            Log.d("FigureCreator", "Free draw session started - saved history state")
        }
    }

    /**
     * Update position of the point with given ID and notify
     */
    fun updatePoint(point: MapPoint, id: String) {

        trackLiveData.value?.let {

            val points = it.points

            // Update 2d figure on the map
            it.removeFigure()

            // Update point (including marker UI)
            val existingPoint = points.firstOrNull { it.id == id }
            // For an unknown id nothing changes, but the figure is still removed and observers are
            // notified.
            existingPoint?.let {

                // Save current state to undo history before updating
                val historyPoints = points.map { it.point }
                undoHistory.add(historyPoints)

                // Keep elevation and time of the existing point
                val update = point.copy(
                    elevation = existingPoint.point.elevation,
                    timeStamp = existingPoint.point.timeStamp
                )
                it.point = update

                // The marker moves to the given point. The stored point keeps its old elevation
                // and time.
                it.marker.setPosition(point)

                Logger2.logDebug(tag, "Updated: ${update.fullInfo()}")
            }

            // Notify
            trackLiveData.value = it

        } ?: run {
            Logger2.logError(tag, "Failed to update track point. Current track not found.")
        }
    }
}
