// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): dp conversion.
package com.github.mikephil.charting.utils

import android.content.res.Resources

object Utils {
    /** dp to px with the display density. */
    @JvmStatic
    fun convertDpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
