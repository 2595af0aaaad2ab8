package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.vm.ListTrackPoint
import ui.bindings.IconBarBinding

/**
 * Row of the track points list. A tap selects the point (or, in selection mode, adds it to or
 * takes it from the selection); the adapter reports the selection to the screen.
 */
class PhotoGridViewHolder(val adapter: PointListAdapter, val binding: IconBarBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun onPointClicked(point: ListTrackPoint) {
        val selected = adapter.selectedPoints
        if (adapter.selectionMode) {
            if (!selected.remove(point)) selected.add(point)
        } else {
            selected.clear()
            selected.add(point)
        }
        adapter.onSelectionChange(SelectedPoints(selected, selected.size == adapter.points.size))
        adapter.notifyDataSetChanged()
    }

    /** Starts a selection with the long-pressed point. */
    fun bind(point: ListTrackPoint) {
        adapter.selectedPoints.clear()
        adapter.selectedPoints.add(point)
        adapter.onSelectionChange(SelectedPoints(adapter.selectedPoints, adapter.selectedPoints.size == adapter.points.size))
        adapter.notifyDataSetChanged()
    }
}
