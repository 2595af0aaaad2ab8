package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.InputRowBinding

/**
 * A row of the quick map switch list.
 */
class MapItemViewHolder(val adapter: MapListAdapter, val binding: InputRowBinding) : RecyclerView.ViewHolder(binding.root)
