/*
 * Handles long presses for three lists. kind picks the branch and fixes what owner and payload
 * must be, and a mismatch throws ClassCastException. Kind 0 opens editing of a custom online map,
 * and kind 1 turns a track point selection into a contiguous range. Any other kind adds a map
 * figure to the adapter's selection. Every branch returns true, so the long press is consumed.
 */
package app.maps.ui

import android.util.Log
import android.view.View
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.ListTrackPoint

internal class LongClickDispatcher(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> {
                val adapter = owner as MapTypeAdapter
                val map = payload as MapType
                // MapTypeAdapter installs this listener only for CustomOnlineMapType entries, so
                // this cast holds for its cards.
                adapter.listener(EditMapAction(map as CustomOnlineMapType))
                return true
            }

            1 -> {
                val holder = owner as PhotoGridViewHolder
                val trackPoint = payload as ListTrackPoint
                val position = holder.bindingAdapterPosition
                val adapter = holder.adapter
                // The loading signal goes out before any check, and of the paths below only the
                // non-selectable one sends HideLoadingAction.
                adapter.onSelectionChange(ShowLoadingAction())
                if (!adapter.selectedPoints.isEmpty()) {
                    if (!adapter.isSelectable) {
                        adapter.onSelectionChange(HideLoadingAction)
                    } else {
                        val selected = adapter.selectedPoints
                        // Sorting by index makes last() the highest selected point: selected
                        // indexes 7 and 3 become 3, 7, so lastIndex is 7.
                        if (selected.size > 1) {
                            selected.sortBy { it.index }
                        }
                        Log.e(
                            "Sorted",
                            selected.toString()
                        )
                        // Select every point between the sorted selection's last point and this one
                        val lastIndex = adapter.selectedPoints.last().index
                        // The range replaces the old selection. lastIndex is read before clearing,
                        // and a point's index is used directly as its position in points.
                        adapter.selectedPoints.clear()
                        // subList excludes its end index, hence the +1 so both ends are included.
                        // For example, lastIndex 2 and position 5 select items 2 to 5. Equal
                        // indexes select that single point.
                        if (lastIndex <= position) {
                            val subPoints = adapter.points.subList(lastIndex, position + 1)
                            adapter.selectedPoints.addAll(subPoints)
                        } else {
                            val subPoints = adapter.points.subList(position, lastIndex + 1)
                            adapter.selectedPoints.addAll(subPoints)
                        }
                        adapter.onSelectionChange(
                            SelectedPoints(
                                adapter.selectedPoints,
                                adapter.selectedPoints.size == adapter.points.size
                            )
                        )
                        // Any row's selected state may have changed, so every row is rebound.
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // With nothing selected yet, the pressed point goes to holder.bind instead of
                    // starting a range.
                    holder.bind(trackPoint)
                }
                return true
            }

            else -> {
                val adapter = owner as MapFigureAdapter
                val item = payload as ListMapFigure
                adapter.selectedItems.add(item)
                val function = adapter.onSelect
                val selectedFigures = adapter.selectedItems.map { it.mapFigure }
                // The whole selection is sent before the pressed figure itself, in that order.
                function(SelectAllAction(selectedFigures))
                function(LongClickFigureAction(item.mapFigure))
                return true
            }
        }
    }
}
