/*
 * Saves a copy of the track under a new random UUID with toMapId as its group, then deletes the
 * original when deleteOriginal is true, which turns the copy into a move.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.Track
import java.util.UUID

internal suspend fun MapViewModel.copyTrackBlock(track: Track, toMapId: Int, deleteOriginal: Boolean) {
    setTrackRecording(true)
    val copyId = UUID.randomUUID().toString()
    val copy = track.copy(id = copyId, groupId = toMapId)
    figuresRepository.saveFigures(listOf(copy))
    if (deleteOriginal) {
        figuresRepository.dao.deleteTrack(track)
    }
}
