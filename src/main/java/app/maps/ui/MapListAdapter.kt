/*
 * Lists maps in rows, highlighting the one whose id equals selectedId and passing taps to
 * onMapSelected; each row's binding is built by hand from two looked-up child views.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import androidx.viewbinding.ViewBindings
import ui.bindings.InputRowBinding

class MapListAdapter(val selectedId: Int, val onMapSelected: (MyMap) -> Unit) : ListAdapter<MyMap, MapItemViewHolder>(ItemDiffCallback.mapDiff) {

    /**
     * With selectedId 5, map 5 gets a selected left view and a visible right view, while map 3
     * gets neither.
     */
    override fun onBindViewHolder(holder: MapItemViewHolder, position: Int) {
        val map = getItem(position)
        val leftView = holder.binding.leftView
        (holder.binding.middleView as TextView).text = map.name
        leftView.isSelected = map.id == selectedId
        // INVISIBLE, unlike GONE, keeps the right view's space in unselected rows.
        holder.binding.rightView.visibility = if (map.id == selectedId) View.VISIBLE else View.INVISIBLE
        // Action 0 makes ActionClickListener2 call onMapSelected with this row's map.
        leftView.setOnClickListener(ActionClickListener2(0, this, map))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.selectable_row, parent, false)
        // Id of the first child view that is missing from the inflated row
        var missingId = 2131296411
        // missingId is updated before each lookup, so the exception names the first child that was
        // not found.
        val rightView = ViewBindings.findChildViewById<View>(view, 2131296411) as ImageView?
        if (rightView != null) {
            missingId = 2131296712
            val middleView = ViewBindings.findChildViewById<View>(view, 2131296712) as TextView?
            if (middleView != null) {
                return MapItemViewHolder(this, InputRowBinding(view as LinearLayout, middleView, rightView))
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
