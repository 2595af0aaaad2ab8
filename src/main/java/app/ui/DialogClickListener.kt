/*
 * Shared dialog button listener that picks its action by kind: 0 reads a MapPickerDialog's spinner
 * and checkbox, 1 reads a MapSelectionDialog's spinner, 3 runs a DeferredViewAction, and any other
 * kind calls a MapFragmentCallback with true. The target is cast separately in each branch, so a
 * kind paired with the wrong target type throws ClassCastException on click.
 */
package app.ui

import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.Toast
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.view.DeferredViewAction
import com.dallefen.haiker.view.MapFragmentCallback
import logging.Logger2

class DialogClickListener(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        when (kind) {
            0 -> {
                val self = target as MapPickerDialog
                // The spinner is rightView and the checkbox middleView, matching the order
                // MapPickerDialog builds its binding in.
                val map = (self.binding!!.rightView as Spinner).selectedItem as MyMap
                self.onMapSelected?.invoke(map, (self.binding!!.middleView as CheckBox).isChecked)
            }
            1 -> {
                val self = target as MapSelectionDialog
                // A failure while reading or casting the selection is logged and shown as a
                // cant_import_maps toast instead of escaping the click handler.
                try {
                    val map = (self.binding!!.rightView as Spinner).selectedItem as MyMap
                    self.onMapSelected?.invoke(MapSelected(map))
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                    Toast.makeText(
                        self.requireContext(),
                        R.string.cant_import_maps,
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
            3 -> (target as DeferredViewAction).invoke()
            else -> (target as MapFragmentCallback).invoke(true)
        }
    }
}
