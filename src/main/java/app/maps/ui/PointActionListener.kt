package app.maps.ui

import android.view.View
import com.dallefen.haiker.vm.ListTrackPoint

/**
 * The two buttons of a track point row: code 0 deletes the point, any other code copies its
 * coordinates.
 */
class PointActionListener(
    private val adapter: PointListAdapter,
    private val point: ListTrackPoint,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onSelectionChange(if (code == 0) DeletePoint(point) else CopyPoint(point))
    }
}
