/*
 * Dialog click listener that ignores the dialog and button and calls the callback with true when
 * kind is 0, false otherwise.
 */
package app.ui

import android.content.DialogInterface

class BooleanCallbackListener(
    val callback: (Boolean) -> Unit,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        when (kind) {
            0 -> callback(true)
            else -> callback(false)
        }
    }
}
