// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): the chart legend.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.utils.Utils

class Legend : ComponentBase() {
    /** Stored in px; the setter takes dp. */
    var formSize: Float = Utils.convertDpToPixel(8f)
        set(value) {
            field = Utils.convertDpToPixel(value)
        }
}
