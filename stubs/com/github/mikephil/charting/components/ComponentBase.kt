// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): shared component settings.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.utils.Utils

abstract class ComponentBase {
    var isEnabled: Boolean = true
    var textColor: Int = Color.BLACK
    /** Stored in px; the setter takes dp between 6 and 24. */
    var textSize: Float = Utils.convertDpToPixel(10f)
        set(value) {
            field = Utils.convertDpToPixel(value.coerceIn(6f, 24f))
        }
    var xOffset: Float = Utils.convertDpToPixel(5f)
    var yOffset: Float = Utils.convertDpToPixel(5f)
}
