/*
 * Posts a preview of the combined tracks with their formatted distance.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.model.Track

internal fun MergeTracksViewModel.postPreview(tracks: List<Track>, context: Context) {
  // Empty input posts nothing and leaves the loading flag untouched.
  if (tracks.isEmpty()) return
  setLoading(true)
  val track = MergeTracksViewModel.combineTracks("", tracks)
  val information = gpxAnalyzer.summarize(context, track, false)
  mergePreview.postValue(
      MergedTrack(track = track, distance = conversionManager.formatDistance(information.distance)))
  setLoading(false)
}
