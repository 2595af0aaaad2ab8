/*
 * Applies the result of a dialog opened by MapFiguresActions to the figures captured at
 * construction, with kind picking the meaning of the value. Kind 0 reads it as a FileType and
 * exports the figures. Kind 1 reads it as an icon name for waypoints, and any other kind reads it
 * as an Int color for tracks. The icon and color paths save each figure through the view model,
 * then clear the selection and leave selection mode.
 */
package com.dallefen.haiker.view

import android.graphics.Color
import com.dallefen.haiker.FileType
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

class MapFiguresCallback(
    private val fragment: MapFiguresFragment,
    private val tracks: ArrayList<*>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val fileType = value as FileType
                val data = ExportData(fragment.getMap().name, fileType, tracks as List<MapFigure>)
                // The exporter's result is forwarded to a FragmentAction with id 0 along with the
                // same export data.
                fragment.viewModel.exporter.export(fragment, data) { FragmentAction(0, fragment, data)(it) }
            }
            1 -> {
                val iconName = value as String
                tracks.forEach {
                    // Each waypoint is copied with the new icon and not changed in place.
                    val poi = (it as WayPoint).copy(icon = iconName)
                    fragment.viewModel.updateFigure(poi)
                }
                fragment.adapter.selectAll(false)
                fragment.exitSelectionMode()
            }
            else -> {
                val color = value as Int
                tracks.forEach {
                    val track = it as Track
                    // A transparent color is not applied to plain tracks
                    if (!(color == Color.TRANSPARENT && track.type == FigureType.Track)) {
                        // Tracks, unlike waypoints, have their color set on the existing object
                        // before it is saved.
                        track.color = color
                        fragment.viewModel.updateFigure(track)
                    }
                }
                fragment.adapter.selectAll(false)
                fragment.exitSelectionMode()
            }
        }
    }
}
