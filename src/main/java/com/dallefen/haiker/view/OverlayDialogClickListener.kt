/*
 * Button handler for AddCustomOverlayBottomSheet: kind 0 passes an overlay built from the two
 * fields to onSave, any other kind calls onCancel, and both close the sheet.
 */
package com.dallefen.haiker.view

import android.view.View
import com.dallefen.haiker.tiles.CustomMapOverlay
import java.util.UUID

class OverlayDialogClickListener(
    val sheet: AddCustomOverlayBottomSheet,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(sheet) {
            when (kind) {
                0 -> {
                    onSave?.invoke(
                        CustomMapOverlay(
                            id = overlay?.id ?: UUID.randomUUID().toString(),
                            name = binding.firstInput.text.toString(),
                            url = binding.secondInput.text.toString(),
                        )
                    )
                    dismiss()
                }

                else -> {
                    onCancel?.invoke()
                    dismiss()
                }
            }
        }
    }
}
