/*
 * Adapts several fragment and activity callbacks to one Function1 type. The constructor's kind
 * picks a branch, owner and payload are cast to the types that branch expects, and the invoke
 * argument carries the result being delivered. The branches export figures, delete custom or
 * offline maps from the map picker, show a merged track, refill the merge list and redraw selected
 * track points. Every branch returns Unit. A kind, owner or payload of the wrong type fails with a
 * ClassCastException at its cast.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.vm.MergedTrack
import app.koin.support.FigureFactory
import com.google.android.gms.maps.GoogleMap
import logging.Logger2
import app.map.controller.MapController
import app.map.controller.MapFigureController
import app.maps.ui.FigureListAdapter
import app.maps.ui.MapAction
import app.maps.ui.MapDeleteAction
import app.maps.ui.MapDeleted as MapDeletedEvent
import app.maps.ui.OfflineMapEvent as MapEvent
import com.google.android.gms.maps.model.Marker
import java.io.File

class FragmentAction(private val kind: Int, private val owner: Any?, private val payload: Any?) :
    Function1<Any?, Any?> {
    /**
     * The expected type of p differs per kind: String for kinds 0 and 1, Boolean for 2 and 3,
     * MergedTrack for 4, a list of Track for 5 and a list of MapPoint otherwise.
     */
    override operator fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                (owner as MapFiguresFragment).apply {
                    viewModel.exportToFile(p as String, payload as ExportData)
                    // Selection mode is left only after exportToFile has been called with the
                    // string and the export data.
                    exitSelectionMode()
                }
            }
            1 -> {
                (owner as MapFragment).mapViewModel.exportToFile(p as String, payload as ExportData)
            }
            2 -> {
                val mapAction = payload as MapAction
                // A false argument skips removing the overlay, but the callback below still fires
                // with TypeSelection(0); payload must be a MapDeleteAction or the cast throws.
                val removeFromPreferences = p as Boolean
                (owner as MapSelectionBottomSheet).apply {
                    if (removeFromPreferences) {
                        preferences.removeCustomOverlay((mapAction as MapDeleteAction).map.id)
                    }
                    onMapTypeSelected?.invoke(TypeSelection(0))
                }
            }
            3 -> {
                val event = payload as MapEvent
                val deleteFile = p as Boolean
                (owner as MapSelectionBottomSheet).apply {
                    if (deleteFile) {
                        val activity = requireActivity()
                        val offlineMap = (event as MapDeletedEvent).map
                        // Any exception thrown while deleting is logged and swallowed, so
                        // refreshMapList and the callback below still run. Preferences are touched
                        // only when delete() returns true.
                        try {
                            val path = offlineMap.path
                            if (File(path).delete()) {
                                // Forget the deleted map if it was the selected offline map
                                val mapPreferences = Preferences(activity)
                                if (mapPreferences.offlineMapPath == path) {
                                    mapPreferences.offlineMapPath = ""
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.logException(e)
                        }
                    }
                    refreshMapList()
                    onMapTypeSelected?.invoke(TypeSelection(1))
                }
            }
            4 -> {
                val mergeResult = p as MergedTrack
                (owner as MapFigureController).clearFigures()
                // Figures were cleared just before, so the map shows only the merged track, not
                // the merged track beside earlier figures.
                owner.loadFigures(listOf(mergeResult.track), true)
                (payload as MergeTracksActivity).binding.distanceText.text = mergeResult.distance
            }
            5 -> {
                val activity = payload as MergeTracksActivity
                // Each Track becomes a list item through the view model's trackItemMapper, in
                // input order.
                val newFigures = (p as List<Track>).map { activity.viewModel.trackItemMapper.toListItem(it) }
                    .toMutableList()
                val adapter = owner as FigureListAdapter
                // The list is refilled in place, then the adapter is told the whole data set
                // changed; the merge preview runs last.
                adapter.figures.apply {
                    clear()
                    addAll(newFigures)
                }
                adapter.notifyDataSetChanged()
                // The preview gets a new ArrayList built from the adapter's tracks after the
                // refill.
                activity.viewModel.postPreview(activity, ArrayList<Track?>(adapter.getTracks()))
            }
            else -> {
                // Any kind other than 0 through 5 lands here.
                val selectedPoints = p as List<MapPoint>
                (owner as MapController).apply {
                    val markers = figures as ArrayList<Marker>
                    // Old markers are removed from the map before the list is emptied; clearing
                    // the list alone would leave them drawn.
                    markers.forEach(Marker::remove)
                    markers.clear()
                    // mapNotNull skips any point for which addMarker returns null, so the marker
                    // list can end up shorter than selectedPoints.
                    markers.addAll(selectedPoints.mapNotNull {
                        (viewModel as GoogleMap).addMarker(
                            FigureFactory.createTrackPointMarker(it.geoPoint)
                        )
                    })
                    if ((payload as TrackPointsActivity).preferences.zoomPointOnSelect){
                        // Only the first selected point is zoomed to, and an empty selection zooms
                        // nowhere.
                        selectedPoints.firstOrNull()?.let { MapController.zoomToPoints(this, listOf(it.geoPoint), true) }
                    }
                }
            }
        }
        return Unit
    }
}
