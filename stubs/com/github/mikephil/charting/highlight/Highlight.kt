// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): a selected value.
package com.github.mikephil.charting.highlight

open class Highlight(val x: Float, val y: Float, val dataSetIndex: Int) {
    override fun toString(): String = "Highlight, x: $x, y: $y, dataSetIndex: $dataSetIndex"
}
