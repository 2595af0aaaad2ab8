package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import java.util.Date

internal suspend fun MapViewModel.reverseBlock(track: Track) {
    setTrackRecording(true)
    val coordinates = track.points.reversed()
    // Throws on an empty track. Timestamps are mirrored so the reversed track starts at the
    // original's start time and keeps the original intervals between points.
    val startTimestamp = coordinates.first().timeStamp
    val endTimestamp = coordinates.last().timeStamp
    val reversedCoordinates = ArrayList<MapPoint>(coordinates.size)
    for (point in coordinates) {
        val time = point.timeStamp
        val mapPoint = point.copy(
            timeStamp = if (startTimestamp != null && endTimestamp != null && time != null)
                Date(endTimestamp.time + (startTimestamp.time - time.time)) else time
        )
        reversedCoordinates.add(mapPoint)
    }
    track.coordinates = reversedCoordinates.toMutableList()
    figuresRepository.dao.updateTrack(track)
    setTrackRecording(false)
}
