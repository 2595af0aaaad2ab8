package app.maps.ui

import android.view.View
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.settings.BooleanSetting
import com.dallefen.haiker.settings.SettingsAdapter
import com.dallefen.haiker.view.MapFragmentCallback
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.ListTrackPoint
import app.geo.HaikerUtils
import navigation.WayPointActions
import popup.ActionPopup
import extensions.ViewUtils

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
				// Figures that are neither WayPoint nor Track are ignored.
				if ((target as ListMapFigure).mapFigure is WayPoint) {
					WayPointActions.showWayPoint(ViewUtils.hostOf(argument as MapFigureViewHolder), target.mapFigure as WayPoint)
				} else if (target.mapFigure is Track) {
					HaikerUtils.showTrack(ViewUtils.hostOf(argument as MapFigureViewHolder), target.mapFigure as Track)
				}
			}
			4 -> run {
				val popup = target as ActionPopup
				(argument as ActionClickListener).onClick(view)
				// The wrapped listener runs first, and only then is the popup finished with 1.
				popup.finish(1)
			}
			5 -> SettingsAdapter.BooleanViewHolder.onRowClicked(target as SettingsAdapter.BooleanViewHolder, argument as BooleanSetting, view)
			else -> (target as MapFragmentCallback).invoke(argument as Track)
		}
	}
}
