/*
 * Serves as a builder callback, data observer or action handler for the figures list, with the
 * type deciding which role it plays. Types 7 and 8 build the popup menu: one section holding seven
 * items, each filled in by an item type with a label, an icon and a MapFiguresActions callback.
 * Types 4, 5 and 6 consume adapter actions, the figure list and a loading flag, and each casts p1
 * to the type it expects.
 */
package com.dallefen.haiker.view

import app.maps.ui.ClickFigureAction
import app.maps.ui.LongClickFigureAction
import com.dallefen.haiker.vm.MapFiguresAction
import app.maps.ui.SelectAllAction
import app.maps.ui.VisibilityAction
import com.dallefen.haiker.util.sortedFigures
import com.dallefen.haiker.vm.ListMapFigure
import com.dallefen.haiker.vm.OpenMapFigure
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import app.core.base.Event
import extensions.setVisible
import kotlin.NoWhenBranchMatchedException

class MapFiguresMenuHandler(private val fragment: MapFiguresFragment, private val type: Int) : Function1<Any, Unit> {
	override fun invoke(p1: Any) {
		when (type) {
			// Item types map to different MapFiguresActions types: 0→0, 1→4, 2→5, 3→6, 9→2, 10→1,
			// and any other type→3.
			0 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886815
					icon = 2131231036
					callback = MapFiguresActions(fragment, 0)
				}
			1 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886814
					icon = 2131231034
					callback = MapFiguresActions(fragment, 4)
				}
			2 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886164
					icon = 2131230918
					callback = MapFiguresActions(fragment, 5)
				}
			3 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886163
					icon = 2131230933
					callback = MapFiguresActions(fragment, 6)
				}
			// The select-all box is checked only when every item is selected, so 5 of 5 checks it
			// and 4 of 5 clears it. A click posts OpenMapFigure with setValue, which has to run on
			// the main thread.
			4 ->
				when (val action = p1 as MapFiguresAction) {
					is SelectAllAction ->
						fragment.binding.selectAll.setChecked(
							fragment.adapter.allItems.size == action.selected.size
						)
					is ClickFigureAction ->
						fragment.sharedViewModel.events
							.setValue(Event(OpenMapFigure(action.figure)))
					is LongClickFigureAction ->
						fragment.enterSelectionMode()
					is VisibilityAction -> {
						// The figure's flag is already flipped; it is saved as it stands.
						fragment.viewModel.updateFigure(action.updatedFigure)
					}
					else -> throw NoWhenBranchMatchedException()
				}
			// The list is shown as a sorted copy ordered by figuresListSort, so changing that
			// preference takes effect on the next list that arrives.
			5 -> {
				@Suppress("UNCHECKED_CAST")
				val list = p1 as List<ListMapFigure>
				// sort by the order chosen in the preferences
				fragment.adapter.setItems(
					list.sortedFigures(fragment.preferences.figuresListSort),
					false
				)
			}
			// p1 must be a Boolean; true shows the progress view.
			6 -> fragment.binding.progress.setVisible(p1 as Boolean)
			7 -> (p1 as MaterialPopupMenuBuilder).section(
				MapFiguresMenuHandler(
					fragment, 8
				)
			)
			// The order of these calls is the order of items in the menu: types 9, 10 and 11
			// first, then 0 through 3.
			8 -> {
				val section = p1 as MaterialPopupMenuBuilder.SectionHolder
				section.item(MapFiguresMenuHandler(fragment, 9))
				section.item(MapFiguresMenuHandler(fragment, 10))
				section.item(MapFiguresMenuHandler(fragment, 11))
				section.item(MapFiguresMenuHandler(fragment, 0))
				section.item(MapFiguresMenuHandler(fragment, 1))
				section.item(MapFiguresMenuHandler(fragment, 2))
				section.item(MapFiguresMenuHandler(fragment, 3))
			}
			9 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886464
					icon = 2131230968
					callback = MapFiguresActions(fragment, 2)
				}
			10 ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					labelRes = 2131886318
					icon = 2131230966
					callback = MapFiguresActions(fragment, 1)
				}
			else ->
				(p1 as MaterialPopupMenuBuilder.ItemHolder).apply {
					// Any type not matched above, including 11, lands here and builds this item.
					labelRes = 2131886262
					icon = 2131230941
					callback = MapFiguresActions(fragment, 3)
				}
		}
	}
}
