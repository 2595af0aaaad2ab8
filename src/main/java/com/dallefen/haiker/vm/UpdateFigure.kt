/*
 * Stores an edited figure through the DAO call for its type.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

internal fun MapFiguresVM.updateFigure(figure: MapFigure) {
    setLoading(true)
    val dao = this.figuresRepository.dao

    // Figures other than tracks and waypoints match no branch and are not stored.
    when (figure) {
        is Track -> {
            dao.updateTrack(figure)
        }
        is WayPoint -> {
            dao.updateWaypoint(figure)
        }
    }

    setLoading(false)
}
