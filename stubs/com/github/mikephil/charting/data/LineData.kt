// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): the data sets of a line chart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.components.YAxis

open class LineData(dataSets: List<LineDataSet>) {
    constructor(vararg dataSets: LineDataSet) : this(dataSets.toList())

    val dataSets: MutableList<LineDataSet> = dataSets.toMutableList()

    val dataSetCount: Int get() = dataSets.size
    val entryCount: Int get() = dataSets.sumOf { it.entryCount }

    fun getDataSetByIndex(index: Int): LineDataSet? = dataSets.getOrNull(index)
    fun addDataSet(set: LineDataSet) { dataSets.add(set) }

    val xMin: Float get() = dataSets.filter { it.entryCount > 0 }.minOfOrNull { it.xMin } ?: 0f
    val xMax: Float get() = dataSets.filter { it.entryCount > 0 }.maxOfOrNull { it.xMax } ?: 0f

    /**
     * With no non-empty set on this axis this gives 0, where the library returns the other axis's
     * value.
     */
    fun getYMin(axis: YAxis.AxisDependency): Float =
        dataSets.filter { it.axisDependency == axis && it.entryCount > 0 }.minOfOrNull { it.yMin } ?: 0f

    fun getYMax(axis: YAxis.AxisDependency): Float =
        dataSets.filter { it.axisDependency == axis && it.entryCount > 0 }.maxOfOrNull { it.yMax } ?: 0f
}
