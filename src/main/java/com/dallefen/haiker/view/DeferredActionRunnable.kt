package com.dallefen.haiker.view

import android.util.Log
import androidx.fragment.app.Fragment
import com.dallefen.haiker.creator.models.FigureCreateData

/**
 * Modes 0–3 refresh a FeatureComparisonBottomSheet's scroll indicator. Any other mode expects a
 * MapFragment and ends free drawing.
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

            else -> {
                val fragment = this.source as MapFragment
                // This acts only during free drawing. The flag is cleared first, so a second run
                // does nothing.
                if (fragment.isFreeDrawing) {
                    fragment.isFreeDrawing = false

                    val figureEntity = fragment.getMapViewModel().figureCreator.figureData.value as FigureCreateData?
                    figureEntity?.points?.let { formPoints ->
                        for (formPoint in formPoints) {
                            // Markers of the creation points are made visible again. A null figure
                            // or null point list is skipped.
                            formPoint.marker.setVisible(true)
                        }
                    }

                    val removed2 = fragment.getMapViewModel().figureCreator.removeFreeDrawPoints()
                    // A log line is written only when at least one point was removed.
                    if (removed2 > 0) {
                        Log.d(
                            "MapFragment",
                            "Free draw session ended: removed $removed2 points"
                        )
                    }
                }
            }
        }
    }
}
