/*
 * Shows each MapWithCounts as a card with its name, a summary of its nonzero waypoint, track and
 * area counts, and a selected state for the entry whose id equals selectedId. onCreateViewHolder
 * inflates the card and checks its four child views before it builds MapItemBinding.
 * onBindViewHolder fills the card and sets listeners that carry the adapter and the row's item, so
 * the handlers reach both. The menu button's listener builds its popup through PopupMenuBuilder.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import com.dallefen.haiker.R
import com.dallefen.haiker.db.MapWithCounts
import extensions.contextOf
import extensions.setShown
import com.dallefen.haiker.view.MyMapsActionHandler
import androidx.viewbinding.ViewBindings
import android.view.View
import ui.bindings.MapItemBinding

/**
 * Rows change only through submitList. ItemDiffCallback.countsDiff decides which rows rebind.
 */
class MapCountsAdapter (val selectedId: Int, val callbacks: MyMapsActionHandler) : ListAdapter<
    MapWithCounts, MapCountsViewHolder>(ItemDiffCallback.countsDiff) {

    override fun onBindViewHolder(holder: MapCountsViewHolder, position: Int) {
        val countedMap = getItem(position)
        val adapter = holder.adapter
        holder.binding.apply {
            // Empty parts are dropped before joining. For example, 3 waypoints, 0 tracks and 2
            // areas give "<waypoints label>: 3 / <areas label>: 2", and all zeros give an empty
            // string.
            val notBlank = { text: String -> text.isNotEmpty() }
            tvCounts.text = listOf(
                if (countedMap.waypointCount>0) "${contextOf(holder).getString(R.string.num_of_waypoints)}: ${countedMap.waypointCount}" else "",
                if (countedMap.trackCount>0) "${contextOf(holder).getString(R.string.num_of_tracks)}: ${countedMap.trackCount}" else "",
                if (countedMap.areaCount>0) "${contextOf(holder).getString(R.string.num_of_areas)}: ${countedMap.areaCount}" else ""
            ).filter(notBlank).joinToString(" / ")
            // The counts line is hidden when no count is above zero, so an empty map shows only
            // its name.
            tvCounts.setShown(tvCounts.text.isNotEmpty())
            tvName.text = countedMap.name
            // At most the row whose id equals selectedId is drawn as selected; an id that matches
            // no row selects none.
            rootGroup.isSelected = countedMap.id==adapter.selectedId
            // The row and its icon button share MapClickListener and differ only by kind, 0 or 1.
            rootGroup.setOnClickListener(MapClickListener(adapter, countedMap, 0))
            iconButton.setOnClickListener(MapClickListener(adapter, countedMap, 1))
            // Kind 0 makes ActionClickListener3 treat its arguments as holder, adapter and counts
            // and show the row's popup menu.
            primaryControl.setOnClickListener(ActionClickListener3(holder, 0, adapter, countedMap))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapCountsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131493042, parent, false)
        // look up each required child view and report the first one that is missing
        var missingId = 2131296694
        val button = ViewBindings.findChildViewById<View>(view, 2131296694) as ImageButton?
        if (button != null) {
            missingId = 2131296714
            val textView = ViewBindings.findChildViewById<View>(view, 2131296714) as TextView?
            if (textView != null) {
                missingId = 2131296771
                val button1 = ViewBindings.findChildViewById<View>(view, 2131296771) as ImageButton?
                if (button1 != null) {
                    missingId = 2131296806
                    val textView1 = ViewBindings.findChildViewById<View>(view, 2131296806) as TextView?
                    if (textView1 != null) {
                        // The inflated root is cast to CardView, so the layout's root has to be
                        // one.
                        val binding = MapItemBinding(view as CardView, button, textView, button1, textView1)
                        return MapCountsViewHolder(this, binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
