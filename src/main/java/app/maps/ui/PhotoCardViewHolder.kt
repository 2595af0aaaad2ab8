package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.ButtonLayoutBinding

/** A row of PhotoGridAdapter with its binding. */
class PhotoCardViewHolder(val adapter: PhotoGridAdapter, val binding: ButtonLayoutBinding) : RecyclerView.ViewHolder(binding.root)
