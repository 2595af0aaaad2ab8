package app.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.InputRowBinding

/** One cell of [IconAdapter]: the cell's views and the adapter that binds them. */
class IconViewHolder(val adapter: IconAdapter, val binding: InputRowBinding) :
    RecyclerView.ViewHolder(binding.root)
