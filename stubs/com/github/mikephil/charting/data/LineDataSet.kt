// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): a line data set.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Utils

/** Entries drawn as one line, with its colours, width, fill and axis side. */
open class LineDataSet(entries: List<Entry>?, var label: String?) {
    val values: MutableList<Entry> = entries?.toMutableList() ?: mutableListOf()

    var colors: MutableList<Int> = mutableListOf(Color.rgb(140, 234, 255))
    var axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    var isVisible: Boolean = true
    var isDrawValuesEnabled: Boolean = true
    var isDrawCirclesEnabled: Boolean = true
    var isDrawFilledEnabled: Boolean = false
    var isHighlightEnabled: Boolean = true
    var fillColor: Int = Color.rgb(140, 234, 255)
    var fillAlpha: Int = 85
    var circleColor: Int = Color.rgb(140, 234, 255)
    var highLightColor: Int = Color.rgb(255, 187, 115)

    /** Stored in px; the setter takes dp between 0.2 and 10. */
    var lineWidth: Float = Utils.convertDpToPixel(2.5f)
        set(value) {
            field = Utils.convertDpToPixel(value.coerceIn(0.2f, 10f))
        }

    /** Stored in px; the setter takes dp, at least 1. */
    var circleRadius: Float = Utils.convertDpToPixel(4f)
        set(value) {
            field = Utils.convertDpToPixel(value.coerceAtLeast(1f))
        }

    /** The first colour; setting it replaces the colour list with that one colour. */
    var color: Int
        get() = colors.firstOrNull() ?: Color.BLACK
        set(value) {
            colors = mutableListOf(value)
        }

    fun setColors(vararg colors: Int) {
        this.colors = colors.toMutableList()
    }

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }
    fun setDrawCircles(enabled: Boolean) { isDrawCirclesEnabled = enabled }
    fun setDrawFilled(filled: Boolean) { isDrawFilledEnabled = filled }

    val entryCount: Int get() = values.size
    fun getEntryForIndex(index: Int): Entry = values[index]
    fun addEntry(entry: Entry): Boolean = values.add(entry)

    val yMin: Float get() = values.minOfOrNull { it.y } ?: 0f
    val yMax: Float get() = values.maxOfOrNull { it.y } ?: 0f
    val xMin: Float get() = values.minOfOrNull { it.x } ?: 0f
    val xMax: Float get() = values.maxOfOrNull { it.x } ?: 0f
}
