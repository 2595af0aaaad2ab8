/*
 * Toggles between a RecyclerView and a placeholder so that exactly one of them is visible,
 * depending on whether the adapter has items. It checks on construction and again on change,
 * insert and remove notifications.
 */
package com.dallefen.haiker.util

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class EmptyStateObserver(
    private val recyclerView: RecyclerView,
    private val emptyView: LinearLayout
) : RecyclerView.AdapterDataObserver() {

    init {
        updateEmptyState()
    }

    override fun onChanged() {
        updateEmptyState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Does nothing while no adapter is attached, so both views keep their current visibility.
        val adapter = recyclerView.adapter ?: return
        val isEmpty = adapter.itemCount == 0
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
