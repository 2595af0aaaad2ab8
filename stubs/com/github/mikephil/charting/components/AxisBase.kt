// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): axis settings.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class AxisBase : ComponentBase() {
    var valueFormatter: ValueFormatter? = null
    var gridColor: Int = Color.GRAY
    var isDrawGridLinesEnabled: Boolean = true
    var isDrawLabelsEnabled: Boolean = true
    var isDrawAxisLineEnabled: Boolean = true
    var labelCount: Int = 6
        set(value) {
            field = value.coerceIn(2, 25)
        }
    /** Fixed ends of the axis; null = from the data. */
    var axisMinimum: Float? = null
    var axisMaximum: Float? = null

    fun setDrawGridLines(enabled: Boolean) { isDrawGridLinesEnabled = enabled }
    fun setDrawLabels(enabled: Boolean) { isDrawLabelsEnabled = enabled }
    fun setDrawAxisLine(enabled: Boolean) { isDrawAxisLineEnabled = enabled }
    fun resetAxisMinimum() { axisMinimum = null }
    fun resetAxisMaximum() { axisMaximum = null }

    /** The label of an axis value, through the formatter when one is set. */
    fun getFormattedLabel(value: Float): String =
        valueFormatter?.getAxisLabel(value, this) ?: defaultLabel(value)

    private fun defaultLabel(value: Float): String =
        if (value == Math.round(value).toFloat()) Math.round(value).toString() else String.format("%.1f", value)
}
