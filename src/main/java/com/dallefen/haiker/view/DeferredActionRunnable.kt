package com.dallefen.haiker.view

import androidx.fragment.app.Fragment

/**
 * Modes 0–3 refresh a FeatureComparisonBottomSheet's scroll indicator. (A role ending a
 * MapFragment's free drawing, created nowhere, is left out.)
 */
class DeferredActionRunnable(
    private val source: Fragment,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (this.mode) {
            0 -> (this.source as FeatureComparisonBottomSheet).updateScrollIndicator()
            1 -> {
                val fragment = this.source as FeatureComparisonBottomSheet
                fragment.updateScrollIndicator()
            }

            2 -> {
                val fragment = this.source as FeatureComparisonBottomSheet
                fragment.updateScrollIndicator()
            }

            3 -> {
                val fragment = source as FeatureComparisonBottomSheet
                fragment.updateScrollIndicator()
            }
        }
    }
}
