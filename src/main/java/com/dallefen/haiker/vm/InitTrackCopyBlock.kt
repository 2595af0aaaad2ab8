/*
 * Lists all map groups with the selected map moved to the front, and posts them with the track as
 * an InitTrackCopy event.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.Track

internal suspend fun MapViewModel.initTrackCopyBlock(figure: Track) {
    setTrackRecording(true)
    val allGroups = myMapsRepository.dao.getAllGroups().toMutableList()
    val currentGroup = selectedMap.value!!
    // remove followed by add(0) lists the current map once; for example [A, B, C] with B selected
    // becomes [B, A, C].
    allGroups.remove(currentGroup)
    allGroups.add(0, currentGroup)
    trackCreationEvents.postValue(InitTrackCopy(figure, allGroups))
    setTrackRecording(false)
}
