/*
 * Click handling for the map's save actions: kind 0 saves the figure being drawn, and any other
 * kind saves the recorded GPS track. Both check the point count against the figure type's minimum
 * and report a shortfall with the undo_failed message carrying that minimum. A new figure opens
 * the save dialog, and an existing one has its points written through the view model. A GPS track
 * marks the split state as Saving before its dialog opens.
 */
package com.dallefen.haiker.view

import android.view.View
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.vm.TrackSplitState

class FigureClickListener(
    val fragment: MapFragment,
    val type: FigureType?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val state = fragment.mapViewModel.figureCreator.trackLiveData.value
                if (state != null) {
                    val points = state.points
                    val pointsSize = points.size
                    val requiredSize = state.type.minRequiredPoints
                    // For example, a type needing 3 points with 2 drawn shows the message with 3
                    // and saves nothing.
                    if (pointsSize < requiredSize) {
                        fragment.showSnackbar(fragment.getString(R.string.undo_failed, requiredSize))
                    } else {
                        // A figure without an id has not been saved yet
                        if (state.id.isEmpty()) {
                            // type must be set for this branch; the !! throws otherwise.
                            fragment.showSaveFigureDialog(points.map { it.point }, type!!) {}
                        } else {
                            fragment.mapViewModel.updateTrackPoints(state.id, ArrayList(points.map { it.point }))
                        }
                    }
                } else {
                    fragment.showSnackbar(fragment.getString(R.string.figure_id_null))
                }
            }

            else -> {
                val gpsTrackingState = fragment.mapViewModel.gpsTrackCreator.trackLiveData.value
                if (gpsTrackingState != null) {
                    val points = gpsTrackingState.points
                    if (points.size < FigureType.Track.minRequiredPoints) {
                        fragment.showSnackbar(
                            fragment.getString(
                                R.string.undo_failed,
                                FigureType.Track.minRequiredPoints,
                            ),
                        )
                    } else {
                        fragment.mapViewModel.trackSplitState.value = TrackSplitState.Saving
                        // Saving is set before the dialog opens; MapFragmentAction with kind 3 is
                        // handed over as the dialog's last argument.
                        fragment.showSaveFigureDialog(points, type!!, MapFragmentAction(3, fragment))
                    }
                } else {
                    // A missing GPS state gets the same message as too few points.
                    fragment.showSnackbar(
                        fragment.getString(R.string.undo_failed, FigureType.Track.minRequiredPoints),
                    )
                }
            }
        }
    }
}
