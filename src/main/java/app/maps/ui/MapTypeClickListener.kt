package app.maps.ui

import android.view.View
import com.dallefen.haiker.tiles.MapType

/**
 * Clicks on a map type row: kind 0 (the row) selects the map, any other kind (the delete button)
 * asks to delete it.
 */
internal class MapTypeClickListener(val adapter: MapTypeAdapter, val map: MapType, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener(if (kind == 0) MapSelectionAction(map) else MapDeleteAction(map))
    }
}
