/*
 * Acts as a Function1 for the maps list, with the type deciding what p1 is. Type 0 takes the map
 * list, type 1 a loading flag, type 2 a view-model UI action to show as a dialog, and type 3 a
 * per-map action from the adapter. Any other type creates a new map named by the given string.
 * Type 3 branches log an analytics action, and some branches pass a MyMapItemAction callback to a
 * dialog, which runs once the user answers.
 */
package com.dallefen.haiker.view

import app.maps.ui.ChangeNameAction
import app.maps.ui.DeleteMapAction
import app.maps.ui.DeleteDuplicatesAction
import app.maps.ui.ExpandAction
import app.maps.ui.ExportAction
import app.maps.ui.MyMapsAction
import app.maps.ui.OpenMapAction
import com.dallefen.haiker.R
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.sortedMaps
import com.dallefen.haiker.vm.ConfirmAction
import com.dallefen.haiker.vm.MyMapsUiAction
import com.dallefen.haiker.vm.NoticeAction
import com.dallefen.haiker.vm.OpenMapFiguresList
import com.dallefen.haiker.vm.OpenTrackEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dialogs.showExportDialog
import dialogs.showMessageDialog
import app.core.base.Event
import extensions.setVisible
import kotlin.NoWhenBranchMatchedException

class MyMapsActionHandler(private val fragment: MyMapsFragment, private val type: Int) :
	Function1<Any, Unit> {
	override fun invoke(it: Any) {
		when (type) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				val list = it as List<MapWithCounts>
				// The adapter receives the list already sorted by mapsListSort; submitList then
				// works out the changes itself.
				fragment.adapter.submitList(list.sortedMaps(fragment.preferences.mapsListSort))
			}
			1 -> {
				val loading = it as Boolean
				// The loader and the extended FAB are shown one at a time: while loading the FAB
				// is hidden, and the reverse afterwards.
				fragment.binding.bigLoader.setVisible(loading)
				fragment.binding.extendedFab.setVisible(!loading)
			}
			// A ConfirmAction is passed on to the message dialog's callback, wrapped in
			// DeferredViewAction type 5.
			2 -> when (val action = it as MyMapsUiAction) {
				is ConfirmAction ->
					fragment.requireContext().showMessageDialog(
						action.message,
						DeferredViewAction(5, fragment, action)
					)
				is NoticeAction ->
					MaterialAlertDialogBuilder(fragment.requireContext())
						.setIcon(2131230955)
						.setTitle(2131886131)
						.setMessage(2131886266)
						.setNegativeButton(2131886575, null)
						.show()
				else -> throw NoWhenBranchMatchedException()
			}
			3 -> when (val action = it as MyMapsAction) {
				is OpenMapAction -> {
					val viewModel = fragment.sharedViewModel
					val id = action.map.id
					// The id is saved as the last opened map before OpenTrackEvent is emitted;
					// MainActivityObserver type 0 then calls showMap with it.
					viewModel.preferences.lastOpenedMapId = id
					viewModel.events.setValue(Event(OpenTrackEvent(id)))
					AnalyticsLogger.logAction(fragment.helper, Fa.MapListAction.OpenTrack)
				}
				is DeleteMapAction -> {
					when {
						// With exactly one map in the list, deletion is refused with a warning;
						// otherwise deleteMap runs only from the dialog's positive button.
						fragment.adapter.currentList.size == 1 -> fragment.showSnackbarResource(R.string.last_map_warning)
						else -> MaterialAlertDialogBuilder(fragment.requireContext())
							.setIcon(2131230941)
							.setTitle(2131886270)
							.setMessage(2131886269)
							.setPositiveButton(2131886262) { dialog, _ ->
								fragment.viewModel.deleteMap(action.map)
								dialog.dismiss()
							}
							.setNegativeButton(2131886158, null)
							.show()
					}
					// The delete action is logged whether the map was deleted, refused or the
					// dialog was cancelled.
					AnalyticsLogger.logAction(fragment.helper, Fa.MapListAction.Delete)
				}
				is ChangeNameAction -> {
					// The input dialog starts with the current name, and its result goes to
					// MyMapItemAction type 0, which saves a copy of the map under the new name.
					DialogHelper.showInputDialog(fragment.requireContext(),
						fragment.getString(2131886166),
						action.map.name,
						fragment.getString(2131886537),
						callback = MyMapItemAction(action.map, fragment, 0)
					)
					AnalyticsLogger.logAction(
						fragment.helper,
						Fa.MapListAction.Rename
					)
				}
				is ExportAction -> {
					// The file type chosen in the export dialog is handed to MyMapItemAction type
					// 1, which starts the export.
					fragment.requireContext().showExportDialog(MyMapItemAction(action.map, fragment, 1))
					AnalyticsLogger.logAction(fragment.helper, Fa.MapListAction.Export)
				}
				is ExpandAction -> {
					// MainActivityObserver turns this event into a MapFiguresFragment, passing the
					// map under "my_map".
					fragment.sharedViewModel.events.setValue(Event(OpenMapFiguresList(action.map)))
					AnalyticsLogger.logAction(fragment.helper, Fa.MapListAction.OpenList)
				}
				is DeleteDuplicatesAction -> {
					fragment.viewModel.findDuplicates(action.map.id)
					AnalyticsLogger.logAction(fragment.helper, Fa.MapAction.DeleteDuplicates)
				}
				else -> throw NoWhenBranchMatchedException()
			}
			else -> fragment.viewModel.createNewMap(it as String)
		}
	}
}
