/*
 * Sets one visibility on every figure in memory, then stores the waypoints and tracks in one DAO
 * update.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

internal fun MapFiguresVM.setVisibility(figures: List<MapFigure>, visibility: Boolean) {
  setLoading(true)
  figures.forEach { it.isVisible = visibility }
  figuresRepository.dao.updateAll(
      figures.filterIsInstance<WayPoint>(), figures.filterIsInstance<Track>())
  setLoading(false)
}
