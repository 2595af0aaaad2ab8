/*
 * Lists ListTrackPoint rows in a RecyclerView with a selection mode and a fast-scroll popup. Each
 * view holder keeps a reference to this adapter, and binding reads selectedPoints and
 * selectionMode through it to mark selected cards and to show or hide the up and down buttons.
 * setSelectionMode switches modes: leaving selection empties selectedPoints, reports that to
 * onSelectionChange and rebinds every row. onChange gives the fast scroller's popup its one-based
 * number.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.view.TrackPointsActivityHandler
import com.dallefen.haiker.vm.ListTrackPoint
import androidx.viewbinding.ViewBindings
import android.view.View
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller
import ui.bindings.IconBarBinding
import extensions.hide
import extensions.setVisible
import extensions.show

class PointListAdapter(val isSelectable: Boolean,
                       val onSelectionChange: TrackPointsActivityHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RecyclerViewFastScroller.OnPopupTextUpdate {
    /**
     * Binding tests membership here with the in operator, so a card is marked selected when this
     * list contains its point.
     */
    val selectedPoints = ArrayList<ListTrackPoint>()
    @JvmField
    var selectionMode = false
    var points: List<ListTrackPoint> = ArrayList()
    /**
     * Turning selection off clears the list and reports an all-selected flag of 0 == points.size:
     * false for 5 points, true for an empty list. notifyDataSetChanged then rebinds every row so
     * buttons and card states match the mode.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        if(!selectionMode){
            selectedPoints.clear()
            onSelectionChange.invoke(SelectedPoints(selectedPoints, selectedPoints.size == points.size))
        }
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return points.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PhotoGridViewHolder
        val point = points[position]
        val binding = holder.binding
        val adapter = holder.adapter
        val number = binding.numberText
        val card1 = binding.card
        val up = binding.upButton
        val down = binding.downButton
        // One-based number from the binding adapter position: position 0 shows 1.
        number.text = (holder.bindingAdapterPosition + 1).toString()
        binding.latitudeText.text = point.coordinates
        binding.longitudeText.text = point.elevation
        val serialNo = binding.timestampText
        val timestamp = point.timestamp
        // A null timestamp gives empty text and setVisible(false).
        serialNo.text = timestamp ?: ""
        serialNo.setVisible(timestamp != null)
        val layerFilter = point in adapter.selectedPoints
        card1.isSelected  = layerFilter
        // Listeners are replaced on each bind because a recycled holder shows another point and
        // each listener captures the point it was built with.
        card1.setOnClickListener(
            ActionClickListener2(1, holder, point)
        )
        card1.setOnLongClickListener(LongClickDispatcher(1, holder, point))
        val firstBind = adapter.selectionMode
        // In selection mode the buttons are hidden and their listeners removed, so a recycled row
        // keeps no listener from an earlier bind.
        if (firstBind) {
            down.hide()
            up.hide()
            down.setOnClickListener(null)
            up.setOnClickListener(null)
        } else {
            down.show()
            up.show()
            // Down gets PointActionListener code 0 and up gets code 1.
            down.setOnClickListener(PointActionListener(adapter, point, 0))
            up.setOnClickListener(PointActionListener(adapter, point, 1))
        }
    }

    /**
     * Popup text for the fast scroller: position 41 shows 42.
     */
    override fun onChange(position: Int): CharSequence {
        return (position + 1).toString()
    }

    /**
     * Checks six child ids in turn; the root cast throws ClassCastException if the inflated root
     * is not a CardView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val val1 = LayoutInflater.from(parent.context).inflate(2131493094, parent, false)
        // Looks up each child view of the row; the id of the first missing one is reported
        var missingId = 2131296449
        val firstText = ViewBindings.findChildViewById<View>(val1, 2131296449) as TextView?
        if (firstText != null) {
            missingId = 2131296451
            val firstButton = ViewBindings.findChildViewById<View>(val1, 2131296451) as ImageButton?
            if (firstButton != null) {
                missingId = 2131296472
                val secondButton = ViewBindings.findChildViewById<View>(val1, 2131296472) as ImageButton?
                if (secondButton != null) {
                    missingId = 2131296538
                    val secondText = ViewBindings.findChildViewById<View>(val1, 2131296538) as TextView?
                    if (secondText != null) {
                        missingId = 2131296909
                        val numberText = ViewBindings.findChildViewById<View>(val1, 2131296909) as TextView?
                        if (numberText != null) {
                            missingId = 2131297099
                            val lastText = ViewBindings.findChildViewById<View>(val1, 2131297099) as TextView?
                            if (lastText != null) {
                                val binding = IconBarBinding(
                                    val1 as CardView, firstText, firstButton, secondButton, secondText,
                                    numberText, lastText
                                )
                                return PhotoGridViewHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; the resource name of missingId goes into the
        // NullPointerException message.
        val resourceName = val1.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
