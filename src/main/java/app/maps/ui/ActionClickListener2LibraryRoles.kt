package app.maps.ui

import com.dallefen.haiker.settings.BooleanSetting
import navigation.WayPointActions
import popup.ActionPopup
import util.ViewUtils

/**
 * Code of ActionClickListener2 that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object ActionClickListener2LibraryRoles {
    // ---
				// Figures that are neither WayPoint nor Track are ignored.
				if ((target as ListMapFigure).mapFigure is WayPoint) {
					WayPointActions.showWayPoint(ViewUtils.hostOf(argument as MapFigureViewHolder), target.mapFigure as WayPoint)
				} else if (target.mapFigure is Track) {
					HaikerUtils.showTrack(ViewUtils.hostOf(argument as MapFigureViewHolder), target.mapFigure as Track)
    // ---
				val popup = target as ActionPopup
				(argument as ActionClickListener).onClick(view)
				// The wrapped listener runs first, and only then is the popup finished with 1.
				popup.finish(1)
			}
			5 -> SettingsAdapter.BooleanViewHolder.onRowClicked(target as SettingsAdapter.BooleanViewHolder, argument as BooleanSetting, view)
}
