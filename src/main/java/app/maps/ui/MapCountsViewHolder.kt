package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.MapItemBinding

/**
 * A row of the My maps list; keeps its adapter for the row's listeners.
 */
class MapCountsViewHolder(val adapter: MapCountsAdapter, val binding: MapItemBinding) :
    RecyclerView.ViewHolder(binding.root)
