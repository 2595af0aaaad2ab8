/*
 * Handles a click on the figures list: type 0 applies the select-all box's checked state to the
 * adapter, and any other type opens a popup menu built by MapFiguresMenuHandler type 7.
 */
package com.dallefen.haiker.view

import android.view.View
import com.github.zawadz88.materialpopupmenu.popupMenu

class MapFiguresClickListener(private val fragment: MapFiguresFragment, private val type: Int) : View.OnClickListener {
	override fun onClick(it: View?) {
		when (type) {
			0 ->
				fragment.adapter.selectAll(fragment.binding.selectAll.isChecked)
			else ->
				popupMenu(MapFiguresMenuHandler(fragment, 7))
					.show(fragment.requireContext(), it!!)
		}
	}
}
