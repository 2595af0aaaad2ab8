package app.maps.ui

import androidx.recyclerview.widget.c_2
import com.dallefen.haiker.vm.ListTrackPoint

/**
 * Compares two track-point lists. Both are kept as given, not copied.
 */
class FigureDiffCallback(
    val oldList: List<ListTrackPoint>,
    val newList: List<ListTrackPoint>
) : c_2() {

    override fun i(): Int = oldList.size

    override fun h(): Int = newList.size

    /**
     * Always false, whatever the two positions are.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

    /**
     * True only when both entries hold equal mapPoint values by equals.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].mapPoint == newList[newItemPosition].mapPoint
    }
}
