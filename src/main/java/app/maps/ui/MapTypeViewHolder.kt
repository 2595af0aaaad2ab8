package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.ToolbarDrawerBinding

/** A row of MapTypeAdapter: the card with the map's banner, name and delete button. */
internal class MapTypeViewHolder(val adapter: MapTypeAdapter, val binding: ToolbarDrawerBinding) :
    RecyclerView.ViewHolder(binding.root)
