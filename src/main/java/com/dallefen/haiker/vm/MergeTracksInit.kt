/*
 * Loads tracks by id and posts them for merging when more than one is found; otherwise it posts a
 * confirm-state event.
 */
package com.dallefen.haiker.vm

import app.core.base.Event
import logging.Logger2

internal fun MergeTracksViewModel.initMerge(trackIds: List<String>) {
  setLoading(true)
  try {
    val tracks = figuresRepository.dao.getTracks(trackIds)
    if (tracks.size > 1) initialTracks.postValue(tracks)
    else mergedTrack.postValue(Event(MergeConfirmState))
  } catch (exception: Exception) {
    Logger2.logThrowable(exception)
    mergedTrack.postValue(Event(MergeConfirmState))
  }
  setLoading(false)
}
