/*
 * Saves the tracks combined under one name, can delete the originals, and reports done or error
 * through the merged-track event.
 */
package com.dallefen.haiker.vm

import android.content.Context
import app.core.base.Event
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import logging.Logger2

internal fun MergeTracksViewModel.mergeTracks(
    tracks: List<Track>,
    name: String,
    deleteMerged: Boolean,
    context: Context
) {
  setLoading(true)
  try {
    figuresRepository.saveFigure(MergeTracksViewModel.combineTracks(name, tracks))
    // This follows the save, so the originals are removed only after the merged track is stored.
    if (deleteMerged) figuresRepository.deleteTracks(tracks)
    mergedTrack.postValue(Event(MergeDoneState))
  } catch (exception: Exception) {
    Logger2.logThrowable(exception)
    mergedTrack.postValue(Event(Error(context.getString(R.string.unknown_error))))
  }
  setLoading(false)
}
