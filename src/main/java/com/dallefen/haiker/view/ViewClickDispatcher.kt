package com.dallefen.haiker.view

import android.view.View
import com.dallefen.haiker.util.DialogHelper

/**
 * The mode fixes the expected type of target. A mismatched target throws ClassCastException on
 * click. (The feature comparison sheet's close button, mode 0, is FeatureSheetCloseListener.)
 */
class ViewClickDispatcher(
    private val target: Any,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.mode) {
            1 -> {
                val activity = target as MergeTracksActivity
                activity.onBackPressed()
            }

            2 -> {
                val fragment = target as MyMapsFragment
                DialogHelper.showInputDialog(
                    context = fragment.requireContext(),
                    title = fragment.getString(2131886307),
                    hint = fragment.getString(2131886537),
                    height = fragment.getString(2131886253),
                    callback = MyMapsActionHandler(fragment, 4)
                )
            }
            else -> {
                // Any mode other than 1–2 treats target as a no-argument function and invokes it.
                val action = target as Function0<*>
                action.invoke()
            }
        }
    }
}
