package app.maps.ui

import app.ui.ColorSwatchAdapter
import app.maps.dialogs.ColorSwatchViewHolder

/**
 * Code of ClickDispatcher that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object ClickDispatcherLibraryRoles {
    // ---
 * kind is fixed by the constructor that ran: 0 for the photo grid, 1 for the colour swatches.
    // ---
    constructor(owner: ColorSwatchAdapter, pos: Int, target: ColorSwatchViewHolder) {
    // ---
                val adapter = owner as ColorSwatchAdapter
                val holder = target as ColorSwatchViewHolder
                // The old and new swatches are both redrawn, so only one shows as selected.
                val old = adapter.selectedColor
                adapter.selectedColor = position
                adapter.listener(position)
                adapter.notifyItemChanged(adapter.colors.indexOf(old))
                adapter.notifyItemChanged(holder.adapterPosition)
}
