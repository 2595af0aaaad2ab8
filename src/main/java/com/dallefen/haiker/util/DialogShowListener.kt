/*
 * Attaches the real click handler to a dialog's positive button once the dialog is shown, picking
 * one of three DialogButtonListener setups by kind. The untyped target, parameter and state are
 * cast to what the chosen setup needs, so a kind paired with the wrong objects fails with a
 * ClassCastException when the dialog appears.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref
import ui.bindings.InputRowBinding
import ui.bindings.SearchPanelBinding

class DialogShowListener(
    private val dialog: AlertDialog,
    private val target: Any?,
    private val parameter: Any?,
    private val state: Any?,
    private val kind: Int
) : DialogInterface.OnShowListener {

    /**
     * The button is fetched here because an AlertDialog creates its buttons only when it is shown,
     * and a listener set on the button itself stops a tap from closing the dialog on its own.
     */
    override fun onShow(di: DialogInterface) {
        when (kind) {

            0 -> {
                @Suppress("UNCHECKED_CAST")
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    DialogButtonListener(
                        target as TextInputEditText,
                        parameter as Context,
                        dialog,
                        state as Function1<String, Unit>,
                        0
                    )
                )
            }

            // Kind 1 uses the constructor without a trailing number; any kind other than 0 or 1,
            // negatives included, takes the else branch below.
            1 -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    DialogButtonListener(
                        target as InputRowBinding,
                        dialog,
                        parameter as TrackDialog,
                        state as Ref.IntRef
                    )
                )
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    DialogButtonListener(
                        target as SearchPanelBinding,
                        parameter as WaypointDialog,
                        dialog,
                        state as Ref.ObjectRef<*>,
                        3
                    )
                )
            }
        }
    }

}
