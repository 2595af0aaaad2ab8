package app.maps.ui

import com.dallefen.haiker.db.MapWithCounts

/**
 * The items of a My maps row's popup (PopupMenuBuilder): kind 3 shares and 0 exports the map
 * (both export it to a file), 2 deletes it, 1 shows its details (the name dialog).
 */
class MapMenuAction(val adapter: MapCountsAdapter, val counts: MapWithCounts, val kind: Int) : () -> Unit {
    override fun invoke() {
        val map = counts.myMap
        adapter.callbacks(
            when (kind) {
                2 -> DeleteMapAction(map)
                1 -> ChangeNameAction(map)
                else -> ExportAction(map)
            }
        )
    }
}
