package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding

/**
 * A row of the offline maps list; keeps its adapter for the row's listeners.
 */
class MapViewHolder2(val adapter: MapListAdapter2, val binding: CardBinding) : RecyclerView.ViewHolder(binding.root)
