/*
 * Holds a CardBinding2 and hands its root view to RecyclerView.ViewHolder.
 */
package app.maps.ui

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding2

class MapViewHolder(val binding: CardBinding2) : RecyclerView.ViewHolder(binding.root)
