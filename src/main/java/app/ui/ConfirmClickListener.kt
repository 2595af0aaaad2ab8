/*
 * Dialog click listener that runs the callback on every click; both kind branches call it the same
 * way, ignoring dialog and button.
 */
package app.ui

import android.content.DialogInterface

class ConfirmClickListener(
    val callback: () -> Unit,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        when (kind) {
            0 -> callback.invoke()
            else -> callback.invoke()
        }
    }
}
