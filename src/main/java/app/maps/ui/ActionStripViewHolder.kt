package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CheckRowBinding

/** A row of PhotoGridAdapter with its binding. */
class ActionStripViewHolder(val adapter: PhotoGridAdapter, val binding: CheckRowBinding) : RecyclerView.ViewHolder(binding.root)
