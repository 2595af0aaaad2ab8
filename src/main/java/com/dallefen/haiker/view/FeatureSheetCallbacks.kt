package com.dallefen.haiker.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Refreshes the feature comparison sheet's scroll indicator when the sheet changes state.
 */
class FeatureSheetStateCallback(private val sheet: FeatureComparisonBottomSheet) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // A hidden sheet has no list to show; the dialog closes itself then.
        if (newState != BottomSheetBehavior.STATE_HIDDEN && sheet.view != null) {
            sheet.updateScrollIndicator()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}

/**
 * Refreshes the feature comparison sheet's scroll indicator while its list scrolls.
 */
class FeatureListScrollListener(private val sheet: FeatureComparisonBottomSheet) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        sheet.updateScrollIndicator()
    }
}
