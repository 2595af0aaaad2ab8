package app.maps.ui

import android.view.View
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.view.MapFragmentCallback
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.ListTrackPoint

/**
 * action decides how target and argument are cast, so a mismatched pair throws ClassCastException
 * only when clicked.
 */
class ActionClickListener2(val action: Int, val target: Any, val argument: Any) : View.OnClickListener  {
	// lambda argument 0 is a map
	override fun onClick(view: View) {
		when (action) {
			0 -> (target as MapListAdapter).onMapSelected(argument as MyMap)
			1 -> (target as PhotoGridViewHolder).onPointClicked(argument as ListTrackPoint)
			// Visibility flips before onSelect, so the adapter receives the new state.
			2 -> run {
				(target as ListMapFigure).mapFigure.isVisible = !target.mapFigure.isVisible
				(argument as MapFigureAdapter).onSelect(VisibilityAction(target.mapFigure))
			}
			3 -> {
				// The row's show button opens the figure on the map, as a tap on the row does.
				(argument as MapFigureViewHolder).adapter.onSelect(ClickFigureAction((target as ListMapFigure).mapFigure))
			}
			else -> (target as MapFragmentCallback).invoke(argument as Track)
		}
	}
}
