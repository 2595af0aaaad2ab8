package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import extensions.contextOf
import extensions.hide
import extensions.setShown
import extensions.setVisible
import extensions.show
import extensions.showText
import com.dallefen.haiker.vm.ListMapFigure
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import overlay.FigureOverlay
import ui.bindings.CheckItemBinding

/**
 * Each row hosts its own map view. The overlay exists only once that map is ready.
 */
class MapFigureViewHolder(
    val adapter: MapFigureAdapter, val binding: CheckItemBinding): RecyclerView.ViewHolder(binding.rootGroup),
OnMapReadyCallback {

    /**
     * Null until the first bind.
     */
    var figure: ListMapFigure? = null
    /**
     * Null until onMapReady runs. A figure bound before that is drawn once the map is ready.
     */
    var mapOverlay: FigureOverlay? = null

    init {
        // the list item's map view needs its own lifecycle calls before the map is requested
        binding.mapView.apply {
            // No saved state is restored. onResume is called here because the row has no fragment
            // lifecycle to drive the map.
            onCreate(null)
            onResume()
            getMapAsync(this@MapFigureViewHolder)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Initialized before the overlay is built, since the overlay draws on this map.
        MapsInitializer.initialize(contextOf(this))
        mapOverlay = FigureOverlay(contextOf(this), googleMap, adapter.mapType, adapter.preferences)
        figure?.let { mapOverlay?.showFigure(it.mapFigure, true) }
        // A tap on the row's map acts as a tap on the row.
        googleMap.setOnMapClickListener { binding.rowView.performClick() }
    }

    fun bind(item: ListMapFigure) {
        figure = item
        // Skipped while the map is not ready. onMapReady then draws the stored figure.
        mapOverlay?.showFigure(item.mapFigure, true)

        //bind views
        binding.nameView.text = item.mapFigure.figureName
        binding.descriptionView.showText(item.mapFigure.figureDescription)
        // An empty description hides the view instead of leaving a blank line.
        binding.descriptionView.setVisible(item.mapFigure.figureDescription.isNotEmpty())
        binding.metaView.text = item.meta
        binding.metaView.setVisible(item.meta.isNotEmpty())
        //ascent & descent
        binding.ascentLayout.setVisible(item.ascent.isNotEmpty() && item.descent.isNotEmpty())
        binding.ascentView.text = item.ascent
        binding.descentView.text = item.descent
        //start stop time
        binding.timeView.setShown(item.startStopTime != null)
        binding.timeView.text = item.startStopTime
        // Moves the row above its siblings in drawing order.
        binding.rowView.bringToFront()
        //set layout
        val adapter = this.adapter
        // Holders are recycled, so each branch sets or clears every listener. Otherwise a row
        // would keep the previous mode's handlers.
        if (adapter.selectionEnabled) {
            binding.checkBox.show()
            binding.checkBox.isChecked = adapter.selectedItems.contains(item)
            binding.visibilityButton.hide()
            binding.visibilityButton.setOnClickListener(null)
            binding.rowView.setOnClickListener(FigureRowClickListener(adapter, item, this))
            binding.actionRow.hide()
            binding.rowView.setOnLongClickListener(null)
        } else {
            binding.checkBox.hide()
            binding.visibilityButton.show()
            //set button image
            if (item.mapFigure.isVisible) {
                // The icon reflects the figure's visibility as of this bind.
                binding.visibilityButton.setImageResource(2131231035)
            } else {
                binding.visibilityButton.setImageResource(2131231033)
            }
            binding.visibilityButton.setOnClickListener(ActionClickListener2(2, item, adapter))
            binding.rowView.setOnClickListener(FigureRowClickListener(item, adapter, this))
            binding.rowView.setOnLongClickListener(LongClickDispatcher(2, adapter, item))
            //set action for the action row
            binding.actionRow.show()
            binding.actionRow.setOnClickListener(ActionClickListener2(3, item, this))
        }
    }
}
