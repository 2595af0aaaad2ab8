/*
 * Tells DiffUtil how two ListTrackPoint lists line up: rows match when their mapPoint values are
 * equal.
 */
package app.maps.ui

import androidx.recyclerview.widget.DiffUtil
import com.dallefen.haiker.vm.ListTrackPoint

class FigureDiffCallback(
    val oldList: List<ListTrackPoint>,
    val newList: List<ListTrackPoint>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Returns false for every pair, so DiffUtil reports each matched row as changed and it is
     * rebound after every diff.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].mapPoint == newList[newItemPosition].mapPoint
    }
}
