/*
 * Turns a dialog button click into a Boolean for the callback: mode 0 always passes true and every
 * other mode false, whichever button was pressed.
 */
package com.dallefen.haiker.view

import android.content.DialogInterface

class DialogResultListener(
	private val callback: (Boolean) -> Unit,
	private val mode: Int
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface?, which: Int) {
		when (mode) {
			0 -> callback(true)
			else -> callback(false)
		}
	}


}
