package com.dallefen.haiker.shop

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding

/**
 * A feature comparison row: the feature's name, the free version's icon and the Pro version's.
 */
class FeatureViewHolder(val binding: CardBinding) : RecyclerView.ViewHolder(binding.root)
