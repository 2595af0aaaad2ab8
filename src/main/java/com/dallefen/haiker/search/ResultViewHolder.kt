package com.dallefen.haiker.search

import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding

/**
 * A row of the search list; it keeps its adapter for the click listeners it sets.
 */
class ResultViewHolder(
    val adapter: SearchResultsAdapter,
    val binding: CardBinding
) : RecyclerView.ViewHolder(binding.root)
