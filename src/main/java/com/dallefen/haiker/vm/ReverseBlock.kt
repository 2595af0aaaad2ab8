package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track

internal suspend fun MapViewModel.reverseBlock(track: Track) {
    setTrackRecording(true)
    val coordinates = track.points.reversed()
    // Throws on an empty track. Every point gets the first reversed point's timestamp, the
    // original's last.
    val startTimestamp = coordinates.first().timeStamp
    val reversedCoordinates = ArrayList<MapPoint>(coordinates.size)
    for (point in coordinates) {
        val mapPoint = point.copy(timeStamp = startTimestamp)
        reversedCoordinates.add(mapPoint)
    }
    track.coordinates = reversedCoordinates.toMutableList()
    figuresRepository.dao.updateTrack(track)
    setTrackRecording(false)
}
