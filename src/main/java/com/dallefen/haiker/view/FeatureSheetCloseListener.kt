package com.dallefen.haiker.view

import android.view.View

/**
 * Closes the feature comparison sheet (moved out of the merged ViewClickDispatcher, where it was
 * mode 0). BottomSheetDialogFragment.dismiss slides the sheet away when the dialog is a bottom
 * sheet dialog whose behavior may hide it.
 */
class FeatureSheetCloseListener(private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = target as FeatureComparisonBottomSheet
        fragment.dismiss()
    }
}
