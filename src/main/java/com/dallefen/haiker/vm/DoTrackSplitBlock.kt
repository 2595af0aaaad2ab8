/*
 * Splits a track at the point with pointId into two new tracks that keep its description and
 * color. Both new tracks are saved, the original is deleted and split mode is closed. The finally
 * block calls setTrackRecording(false) on every exit, including the early return and any
 * exception.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.Track
import logging.Logger2
import java.util.UUID

internal suspend fun MapViewModel.doTrackSplitBlock(
    pointId: String,
    currentTrack: Track,
    firstName: String,
    secondName: String
) {
    setTrackRecording(true)
    try {
        val split = trackSplitter.splitTrack(pointId)
        // A null split shows a nothing-to-split message and leaves the track untouched.
        if (split == null) {
            showMessage(R.string.error_nothing_to_split)
            return
        }
        // Each half gets its own random UUID, so neither reuses the id of the original that is
        // deleted below.
        val firstTrack = Track(
            id = UUID.randomUUID().toString(),
            name = firstName,
            description = currentTrack.description,
            color = currentTrack.color,
            coordinates = split.first.map { it.point }.toMutableList(),
            type = FigureType.Track
        )
        val secondTrack = Track(
            id = UUID.randomUUID().toString(),
            name = secondName,
            description = currentTrack.description,
            color = currentTrack.color,
            coordinates = split.second.map { it.point }.toMutableList(),
            type = FigureType.Track
        )
        // The save comes before deleteTrack, so an exception from it skips the delete and the
        // original track stays.
        saveToDb(listOf(firstTrack, secondTrack))
        deleteTrack(currentTrack)
        closeTrackSplit()
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_save_track)
    } finally {
        setTrackRecording(false)
    }
}
