/*
 * Handles results and list actions for MapSelectionBottomSheet, with target choosing the expected
 * value type. Targets 0 and 1 take a saved custom overlay, 2 takes an action from the online map
 * list, and any other target takes an offline map event. Preferences are written before
 * onMapTypeSelected runs, so they already hold the new choice. The two helper functions let the
 * offline list feed events in without building them.
 */
package com.dallefen.haiker.view

import androidx.core.os.bundleOf
import app.maps.ui.EditMapAction
import app.maps.ui.MapAction
import app.maps.ui.MapDeleteAction
import app.maps.ui.MapDeleted
import app.maps.ui.OfflineMapEvent
import app.maps.ui.MapSelected
import app.maps.ui.MapSelectionAction
import com.dallefen.haiker.tiles.CustomMapOverlay
import com.dallefen.haiker.tiles.OfflineMapType
import com.dallefen.haiker.tiles.SelectedMapType
import com.google.firebase.analytics.FirebaseAnalytics

class MapSelectionHandler(
	private val sheet: MapSelectionBottomSheet,
	private val target: Int
) : Function1<Any?, Unit> {
	override fun invoke(value: Any?) {
		if (this.target == 0) {
			// The overlay is stored and then reported as TypeSelection(0); both overlay targets
			// behave the same.
			val overlay = value as CustomMapOverlay
			sheet.preferences.saveCustomOverlay(overlay)
			sheet.onMapTypeSelected?.invoke(TypeSelection(0))
			return
		} else if (this.target == 1) {
			val overlay = value as CustomMapOverlay
			sheet.preferences.saveCustomOverlay(overlay)
			sheet.onMapTypeSelected?.invoke(TypeSelection(0))
			return
		}

		if (this.target == 2) {
			val action = value as MapAction
			when (action) {
				is MapSelectionAction -> {
					// Both the type and the id are stored, recording that the online list is
					// active and which entry is chosen.
					sheet.preferences.selectedMapType = SelectedMapType.Online
					sheet.preferences.onlineMapId = action.map.id
					sheet.onMapTypeSelected?.invoke(MapSelection(action.map, true))

					// Logs the chosen map's name as the type parameter of a map_type event in
					// Firebase Analytics.
					val firebaseAnalytics = FirebaseAnalytics.getInstance( sheet.requireContext())
					firebaseAnalytics.logEvent("map_type",
						bundleOf(Pair("type", action.map.name)))
				}
				is MapDeleteAction -> sheet.showMapTypeDialog(
					action.map,
					FragmentAction(2, sheet, action)
				)

				is EditMapAction -> {
					// Reopens the overlay editor, prefilled with the map's id, name and url. A
					// save comes back through target 0, and the third argument is
					// MapSelectionProvider target 1, which reports TypeSelection(0).
					AddCustomOverlayBottomSheet(CustomMapOverlay(action.map.id, action.map.name, action.map.url),
						MapSelectionHandler(sheet, 0),
						MapSelectionProvider(sheet, 1)
					).show(
						sheet.requireParentFragment().childFragmentManager,
						AddCustomOverlayBottomSheet::class.simpleName
					)
				}
			}
			// Every online action, delete and edit included, dismisses the sheet after being
			// handled.
			sheet.dismiss()
			return
		}

		// Offline events other than MapSelected and MapDeleted fall through with no effect.
		val event = value as OfflineMapEvent
		if (event is MapSelected) {
			sheet.preferences.selectedMapType = SelectedMapType.Offline
			sheet.preferences.offlineMapPath = event.map.path
			sheet.onMapTypeSelected?.invoke(MapSelection(event.map, false))
			sheet.dismiss()
		} else if (event is MapDeleted) {
			// Unlike an online delete, an offline delete leaves the sheet open.
			sheet.showMapTypeDialog(event.map, FragmentAction(3, sheet, event))
		}
	}

	/** A downloaded offline map chosen in MapListAdapter2. */
	fun onMapSelected(map: OfflineMapType) = invoke(MapSelected(map))

	/** The delete button of a downloaded offline map in MapListAdapter2. */
	fun onMapDeleteSelected(map: OfflineMapType) = invoke(MapDeleted(map))
}
