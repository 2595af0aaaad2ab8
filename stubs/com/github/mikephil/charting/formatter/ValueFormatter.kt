// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): value to label.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry

/** Turns chart values into label text; subclasses override getFormattedValue. */
abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()

    open fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormattedValue(value)

    open fun getPointLabel(entry: Entry): String = getFormattedValue(entry.y)
}
