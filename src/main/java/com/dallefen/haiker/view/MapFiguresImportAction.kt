/*
 * Runs the import screen's toolbar actions as a no-argument function, with kind choosing which.
 * Kinds 0 and 1 open the icon or color picker and pass the results to MapFiguresImportHandler
 * (kinds 8 and 9). Kind 2 recolors tracks by delegating to kind 3, and every other kind does the
 * recoloring itself. For users who are not pro, the first three kinds show the confirm dialog
 * instead.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.R
import com.dallefen.haiker.dialog.ChangeIconDialog
import com.dallefen.haiker.dialog.ColorPickerDialog
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.vm.ImportFigures
import com.dallefen.haiker.vm.ListMapFigure
import app.ui.DialogFactory

class MapFiguresImportAction(
    val activity: MapFiguresImportActivity,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                if (activity.viewModel.proStatus.isPro) {
                    val dialog = DialogFactory.createChangeIconDialog(
                        activity.viewModel.selectedIconPath,
                        activity.viewModel.proStatus.isPro
                    )
                    dialog.onIconSelected = MapFiguresImportHandler(activity, 8)
                    dialog.show(activity.supportFragmentManager, "Change icon")
                } else {
                    DialogFactory.showConfirmDialog(activity)
                }
            }
            1 -> {
                if (activity.viewModel.proStatus.isPro) {
                    val dialog = DialogFactory.createColorPickerDialog(
                        activity.viewModel.selectedColor,
                        R.string.opacity,
                        false
                    )
                    dialog.onColorSelected = MapFiguresImportHandler(activity, 9)
                    dialog.show(activity.supportFragmentManager, "ImportColorPicker")
                } else {
                    DialogFactory.showConfirmDialog(activity)
                }
            }
            2 -> {
                // Kind 3 is handled by the else branch below, so the pro check stays here and the
                // recolor code lives in one place.
                val invoke = MapFiguresImportAction(activity, 3)
                if (activity.viewModel.proStatus.isPro) {
                    invoke.invoke()
                } else {
                    DialogFactory.showConfirmDialog(activity)
                }
            }
            else -> {
                val viewModel = activity.viewModel
                val colors = activity.resources.getIntArray(R.array.colors)
                // Every imported track gets a random color from the palette
                viewModel.importFigures.value = ImportFigures(
                    viewModel.importFigures.value?.figures?.map { listMapFigure: ListMapFigure ->
                        listMapFigure.also {
                            // Only Track figures get a new color, and other figure types keep
                            // theirs; random() throws if the palette array is empty.
                            if (it.mapFigure is Track) {
                                (it.mapFigure as Track).color = colors.random()
                            }
                        }
                    } ?: emptyList(),
                    false
                )
            }
        }
    }
}
