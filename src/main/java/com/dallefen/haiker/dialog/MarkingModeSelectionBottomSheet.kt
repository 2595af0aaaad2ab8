/*
 * Bottom sheet that shows which marking mode is active and forwards taps on its rows to
 * MarkingModeClickListener. newInstance stores the mode in the fragment arguments, and
 * getCurrentMode reads it back. onViewCreated uses that mode to decide which of three indicator
 * icons is visible, then attaches one listener per clickable view. viewModel is a public nullable
 * slot that this class never assigns.
 */
package com.dallefen.haiker.dialog

import android.os.Bundle
import android.view.View
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.databinding.BottomSheetMarkingModeBinding
import com.dallefen.haiker.view.MapFragmentCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.ui.MarkingModeClickListener
import delegates.viewBinding

class MarkingModeSelectionBottomSheet : BaseDialogFragment(R.layout.bottom_sheet_marking_mode) {

    companion object {

        fun newInstance(currentMode: MarkingMode): MarkingModeSelectionBottomSheet {
            val fragment = MarkingModeSelectionBottomSheet()
            val bundle = Bundle()
            // The key "current_mode" must match the one getCurrentMode reads, or the sheet
            // silently falls back to PRECISE.
            bundle.putSerializable("current_mode", currentMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    var viewModel: MapFragmentCallback? = null

    val binding by viewBinding(BottomSheetMarkingModeBinding::bind)

    /**
     * Falls back to PRECISE when there are no arguments or the stored value is not a MarkingMode,
     * for example when the fragment was built without newInstance.
     */
    fun getCurrentMode() = arguments?.getSerializable("current_mode") as? MarkingMode ?: MarkingMode.PRECISE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            // PRECISE, FREE_DRAW and FREE_TAP each show exactly one of the three icons; any other
            // mode hides all of them.
            badgeIcon.visibility = when (getCurrentMode()) {
                MarkingMode.PRECISE -> View.VISIBLE
                else -> View.GONE
            }
            leftIcon.visibility = when (getCurrentMode()) {
                MarkingMode.FREE_DRAW -> View.VISIBLE
                else -> View.GONE
            }
            rightIcon.visibility = when (getCurrentMode()) {
                MarkingMode.FREE_TAP -> View.VISIBLE
                else -> View.GONE
            }
        }
        // The index passed to the listener, not the row's view name, tells the rows apart:
        // thirdRow sends 0 and firstRow sends 1.
        binding.thirdRow.setOnClickListener(MarkingModeClickListener(this, 0))
        binding.firstRow.setOnClickListener(MarkingModeClickListener(this, 1))
        binding.secondRow.setOnClickListener(MarkingModeClickListener(this, 2))
        binding.actionIcon.setOnClickListener(MarkingModeClickListener(this, 3))
    }
}
