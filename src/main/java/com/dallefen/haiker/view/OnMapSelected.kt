/*
 * Kind 0 toggles the merge overlay's visibility from a boolean. Any other kind wraps the chosen
 * MyMap in MapSelected, passes it to the sheet's listener if one is set, and then dismisses the
 * sheet, so the listener gets the choice before the sheet closes.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.MyMap
import extensions.ViewUtils

/**
 * Callback shared by MergeTracksActivity (kind 0) and QuickMapSelectionBottomSheet (other kinds).
 */
class OnMapSelected(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val act = target as MergeTracksActivity
                val canMerge = p1 as Boolean
                ViewUtils.setVisible(act.binding.overlayLayout, canMerge)
            }
            else -> {
                val sheet = target as QuickMapSelectionBottomSheet
                val item = p1 as MyMap
                sheet.listener?.invoke(MapSelected(item))
                // Close the bottom sheet.
                sheet.dismiss()
            }
        }
    }

}
