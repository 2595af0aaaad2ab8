/*
 * A two-argument callback whose behaviour depends on kind. Kind 0 treats the first argument as a
 * chosen language entry and applies it as the app locale. Any other kind treats the arguments as a
 * tapped map point and a long-press flag, which it uses while a track is being created or split.
 */
package com.dallefen.haiker.view

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.Fa.TrackEditAction
import com.dallefen.haiker.vm.CreateTrack
import com.dallefen.haiker.vm.SplitState
import com.minibugdev.sheetselection.SheetSelectionItem
import logging.Logger2

class FigureSelectListener(private val target: Any, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val act = target as MainActivity
                val res = p1 as SheetSelectionItem
                try {
                    // The item's key is used as a language tag; if parsing or applying it throws,
                    // the error is logged and an error snackbar is shown instead of crashing.
                    val filter = LocaleListCompat.forLanguageTags(res.key)
                    AppCompatDelegate.setApplicationLocales(filter)
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                    act.showSnackbarResource(R.string.error)
                }
            }

            else -> {
                val frag = target as MapFragment
                val p = p1 as MapPoint
                val longPress = p2 as Boolean

                val mapViewModel = frag.mapViewModel
                if (mapViewModel.figureCreationState.value is CreateTrack) {
                    val markingMode = mapViewModel.figureCreator.getMarkingMode()
                    // Only a short tap in free-tap marking mode adds a point and logs the
                    // analytics action; a long press, or any other marking mode, only refreshes
                    // the marking buttons.
                    if (markingMode == MarkingMode.FREE_TAP && !longPress) {
                        mapViewModel.figureCreator.addPoint(p, frag.mapController!!, false)
                        AnalyticsLogger.logAction(frag.analytics, TrackEditAction.FreeTap)
                    } else {
                        frag.updateMarkingButtons(markingMode)
                    }
                } else if (mapViewModel.figureCreationState.value is SplitState) {
                    // In split state, a tap clears the title.
                    mapViewModel.title.value = ""
                }
            }
        }
    }
}
