package app.maps.ui

import android.view.View
import com.dallefen.haiker.db.MapWithCounts

/**
 * Clicks on a My maps row: kind 0 (the row) opens the map, any other kind (the list icon) opens
 * its figures list.
 */
class MapClickListener(val adapter: MapCountsAdapter, val counts: MapWithCounts, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.callbacks(if (kind == 0) OpenMapAction(counts.myMap) else ExpandAction(counts.myMap))
    }
}
