/*
 * Deletes a selected mix of map figures, with tracks and waypoints removed in separate repository
 * calls.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import logging.Logger2

internal fun MapFiguresVM.deleteMapFigures(selected: List<MapFigure>) {
  setLoading(true)
  try {
    figuresRepository.deleteTracks(selected.filterIsInstance<Track>())
    // This is skipped if track deletion throws, because the catch then logs the exception and
    // shows the default error.
    figuresRepository.deleteWayPoints(selected.filterIsInstance<WayPoint>())
  } catch (exception: Exception) {
    Logger2.logThrowable(exception)
    showDefaultError()
  }
  setLoading(false)
}
