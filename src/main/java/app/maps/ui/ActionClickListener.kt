package app.maps.ui

import android.view.View
import app.ui.ConfirmDialogEvent
import app.ui.MapSelectionDialog

/**
 * kind chooses the action and fixes what target must be. A mismatch throws ClassCastException.
 * (The settings rows, the update snackbar and the offline maps' retry set their listeners inline.)
 */
internal class ActionClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 0 and 1 do the same thing. PhotoGridAdapter sets 0 on grid action rows and 1
            // on ConsentLock strip rows.
            0 -> {
                val adapter = target as PhotoGridAdapter
                adapter.onAction()
            }

            1 -> {
                val adapter = target as PhotoGridAdapter
                adapter.onAction()
            }

            2 -> {
                val dialog = target as MapSelectionDialog
                val function = dialog.onMapSelected
                // onMapSelected may be unset. The dialog call below runs either way.
                if (function != null) {
                    function(ConfirmDialogEvent)
                }
                dialog.dismissAllowingStateLoss()
            }

        }
    }
}
