/*
 * Bottom sheet for adding or editing a custom map overlay. The fields start from the given
 * overlay, if any, and every edit of either field reruns UrlValidationLambda, which decides
 * whether Save is enabled. Both buttons go through OverlayDialogClickListener, which builds the
 * overlay for onSave or calls onCancel, then closes the sheet.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import android.view.View
import androidx.core.widget.addTextChangedListener
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.BottomSheetAddCustomOverlayBinding
import com.dallefen.haiker.tiles.CustomMapOverlay
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delegates.viewBinding

class AddCustomOverlayBottomSheet(
    val overlay: CustomMapOverlay? = null,
    val onSave: ((CustomMapOverlay) -> Unit)? = null,
    val onCancel: (() -> Any?)? = null,
) : BottomSheetDialogFragment(R.layout.bottom_sheet_add_custom_overlay) {
    /**
     * Binds the layout given to the constructor; the click and validation helpers reach the fields
     * through it.
     */
    val binding by viewBinding(BottomSheetAddCustomOverlayBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system, the sheet has lost its overlay and callbacks, so it closes
        // instead of offering a save that goes nowhere.
        if (onSave == null) return dismiss()
        with(binding) {
            firstInput.setText(overlay?.name)
            binding.secondInput.setText(overlay?.url)
            // Save starts disabled, and filling the fields above does not run validation because
            // the listeners are attached later, so even an edited overlay needs a keystroke before
            // it can be saved.
            primaryButton.isEnabled = false
            primaryButton.setOnClickListener(OverlayDialogClickListener(sheet = this@AddCustomOverlayBottomSheet, kind = 0))
            secondaryButton.setOnClickListener(OverlayDialogClickListener(sheet = this@AddCustomOverlayBottomSheet, kind = 1))
            val statusDelegate =
                UrlValidationLambda(
                    owner = this@AddCustomOverlayBottomSheet,
                    kind = 0,
                )

            firstInput.addTextChangedListener {
                statusDelegate.invoke()
            }

            secondInput.addTextChangedListener {
                statusDelegate.invoke()
            }
        }
    }
}
