/*
 * Forwards a click to the sheet's onConfirmClicked; both target values do the same.
 */
package com.dallefen.haiker.view

import android.view.View

class MapSelectionClickListener(
	private val sheet: MapSelectionBottomSheet,
	private val target: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		if (this.target == 0) {
			sheet.onConfirmClicked()
			return
		}

		sheet.onConfirmClicked()
	}
}
