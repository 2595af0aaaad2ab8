package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.InputRowBinding

/** A row of PhotoGridAdapter with its binding. */
class PhotoStripViewHolder(val adapter: PhotoGridAdapter, val binding: InputRowBinding) : RecyclerView.ViewHolder(binding.root)
