/*
 * Handles a click on one figure row in one of two modes, fixed by which constructor built it: mode
 * 0 for the (adapter, item, holder) order and mode 1 for (item, adapter, holder). Mode 0 toggles
 * the item in the adapter's shared selectedItems list, keeps the row checkbox in step, and reports
 * the whole current selection through adapter.onSelect. Mode 1 reports a click on the figure
 * through the same callback, or shows a toast when its isVisible is false.
 */
package app.maps.ui

import android.view.View
import android.widget.Toast
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.vm.ListMapFigure
import extensions.getContext

class FigureRowClickListener : View.OnClickListener {
    /**
     * Set once by the constructor; any value other than 0 takes the open-figure branch.
     */
    val mode: Int
    val adapter: MapFigureAdapter
    val item: ListMapFigure
    val holder: MapFigureViewHolder

    // Toggles the selection of the item
    constructor(adapter: MapFigureAdapter, item: ListMapFigure, holder: MapFigureViewHolder) {
        mode = 0
        this.adapter = adapter
        this.item = item
        this.holder = holder
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val item = item
                val holder = holder
                val checkbox = holder.binding.checkBox
                val selectedItems = adapter.selectedItems
                if (!selectedItems.contains(item)) {
                    checkbox.isChecked = true
                    selectedItems.add(item)
                } else {
                    checkbox.isChecked = false
                    selectedItems.remove(item)
                }
                // The action carries every selected figure, not just this one: with A selected,
                // clicking B sends [A, B], and clicking A again then sends [B].
                val figureList = ArrayList<MapFigure>(selectedItems.size)
                for (fig in selectedItems) {
                    figureList.add(fig.mapFigure)
                }
                adapter.onSelect.invoke(SelectAllAction(figureList))
            }

            else -> {
                val item = item
                if (item.mapFigure.isVisible) {
                    adapter.onSelect.invoke(ClickFigureAction(item.mapFigure))
                } else {
                    Toast.makeText(holder.getContext(), 2131886337, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Opens the figure when it is visible, otherwise shows a message
    constructor(item: ListMapFigure, adapter: MapFigureAdapter, holder: MapFigureViewHolder) {
        mode = 1
        this.item = item
        this.adapter = adapter
        this.holder = holder
    }
}
