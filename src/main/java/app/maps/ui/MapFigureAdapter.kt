/*
 * Lists ListMapFigure items in cards that each hold a small MapView, with a text filter and a
 * multi-select mode. allItems is the full list and visibleItems the filtered part that
 * getItemCount and onBindViewHolder read. selectedItems holds the chosen figures, which
 * MapFigureViewHolder.bind and the row listeners consult. setItems replaces the lists, filter
 * narrows visibleItems, and selectAll rebuilds the selection from what is visible. Each of them
 * ends with a full notifyDataSetChanged, because no diffing is done. onViewRecycled removes the
 * shapes a holder drew, so a reused card starts blank.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.MapFiguresAction
import androidx.viewbinding.ViewBindings
import android.view.View
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Polygon as AreaShape
import com.google.android.gms.maps.model.Marker as MarkerShape
import com.google.android.gms.maps.model.Polyline as TrackShape
import ui.bindings.CheckItemBinding

class MapFigureAdapter(
    val mapType: MapType, val preferences: Preferences, selectState: Boolean,
    val onSelect: (MapFiguresAction) -> Unit
): RecyclerView.Adapter<MapFigureViewHolder>() {
    /**
     * Only setItems also copies this into visibleItems and notifies; filter always starts from
     * this full list.
     */
    var allItems = listOf<ListMapFigure>()
    private var visibleItems: List<ListMapFigure> = allItems
    /**
     * MapFigureViewHolder.bind reads this to choose between the checkbox layout and the visibility
     * and action buttons.
     */
    var selectionEnabled = selectState
    /**
     * bind checks membership with contains, so items match by their equals. At construction
     * visibleItems is still the initial empty list, so selectState alone adds nothing until
     * setItems or selectAll fills it.
     */
    val selectedItems = ArrayList<ListMapFigure>().apply {
        if (selectState) {
            addAll(visibleItems)
        }
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MapFigureViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(2131492962, viewGroup, false)
        // look up each required child view and report the first one that is missing
        var missingId = 2131296355
        // Each child is looked up in a fixed order, and missingId is updated just before each
        // lookup so the error names the first absent one.
        val ascentView = ViewBindings.findChildViewById<View>(view, 2131296355) as TextView?
        if (ascentView != null) {
            missingId = 2131296356
            val ascentLayout = ViewBindings.findChildViewById<View>(view, 2131296356) as LinearLayout?
            if (ascentLayout != null) {
                missingId = 2131296366
                // The barrier is only checked for presence and is not kept in the binding.
                if ((ViewBindings.findChildViewById<View>(view, 2131296366) as Barrier?) != null) {
                    missingId = 2131296413
                    val checkBox = ViewBindings.findChildViewById<View>(view, 2131296413) as CheckBox?
                    if (checkBox != null) {
                        missingId = 2131296425
                        val rowView = ViewBindings.findChildViewById<View>(view, 2131296425) as FrameLayout?
                        if (rowView != null) {
                            missingId = 2131296481
                            val descentView = ViewBindings.findChildViewById<View>(view, 2131296481) as TextView?
                            if (descentView != null) {
                                missingId = 2131296482
                                val descriptionView = ViewBindings.findChildViewById<View>(view, 2131296482) as TextView?
                                if (descriptionView != null) {
                                    missingId = 2131296572
                                    val visibilityButton = ViewBindings.findChildViewById<View>(view, 2131296572) as ImageButton?
                                    if (visibilityButton != null) {
                                        missingId = 2131296711
                                        val mapView = ViewBindings.findChildViewById<View>(view, 2131296711) as MapView?
                                        if (mapView != null) {
                                            missingId = 2131296755
                                            val metaView = ViewBindings.findChildViewById<View>(view, 2131296755) as TextView?
                                            if (metaView != null) {
                                                missingId = 2131296806
                                                val nameView = ViewBindings.findChildViewById<View>(view, 2131296806) as TextView?
                                                if (nameView != null) {
                                                    missingId = 2131297010
                                                    val actionRow = ViewBindings.findChildViewById<View>(view, 2131297010) as ImageButton?
                                                    if (actionRow != null) {
                                                        missingId = 2131297047
                                                        val timeView = ViewBindings.findChildViewById<View>(view, 2131297047) as TextView?
                                                        if (timeView != null) {
                                                            // The root is cast to CardView, and thirteen views
                                                            // go into CheckItemBinding in the order that
                                                            // constructor takes.
                                                            val binding = CheckItemBinding(view as CardView, ascentView, ascentLayout, checkBox,
                                                                rowView, descentView, descriptionView, visibilityButton, mapView, metaView,
                                                                nameView, actionRow, timeView)
                                                            return MapFigureViewHolder(this, binding)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The exception carries the resource name of
        // that ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * mapOverlay is null until the holder's map is ready, so a card recycled before then has
     * nothing to clear. The overlay itself stays on the holder and is reused when the card is
     * bound again.
     */
    override fun onViewRecycled(holder: MapFigureViewHolder) {
        holder.run {
            mapOverlay?.apply {
                (autoMetadata as CachedTileProvider?)?.cleanup()
                (waypointMarker as MarkerShape?)?.remove()
                (trackMarker as TrackShape?)?.remove()
                (areaMarker as AreaShape?)?.remove()
            }
        }
    }

    override fun onBindViewHolder(h: MapFigureViewHolder, position: Int) {
        // position indexes the filtered visibleItems, not allItems.
        h.bind(visibleItems[position])
    }

    /**
     * Returns the underlying MapFigure of each selected item, in selection order, as a new list
     * that later selection changes do not touch.
     */
    fun getSelectedMaps(): ArrayList<MapFigure> {
        val selFigures = ArrayList<MapFigure>(selectedItems.size)
        selectedItems.forEach { figure -> selFigures.add(figure.mapFigure) }
        return selFigures
    }

    /**
     * Matching ignores case on name or description. For example, "ri" keeps a figure named
     * "Ridge", and empty text restores allItems. selectedItems is not touched, so selected figures
     * that are filtered out stay selected.
     */
    fun filter(newText: String) {
        visibleItems = if (newText.isEmpty()) {
            allItems
        } else {
            allItems.filter {
                it.mapFigure.figureName.contains(newText, ignoreCase = true) || it.mapFigure.figureDescription.contains(newText, true)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * With true, only the currently visible items become selected. With false, the whole selection
     * is cleared, including items hidden by the filter.
     */
    fun selectAll(all: Boolean) {
        selectedItems.clear()
        if (all)
            selectedItems.addAll(visibleItems)
        notifyDataSetChanged()
    }
    /**
     * Any active filter is reset to the full list. When select is false, the previous selection is
     * left as it was.
     */
    fun setItems(newFigures: List<ListMapFigure>, select: Boolean) {
        allItems = newFigures
        visibleItems = allItems
        if (select) {
            selectedItems.clear()
            selectedItems.addAll(allItems)
        }
        notifyDataSetChanged()
    }
}
