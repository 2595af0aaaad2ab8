// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): a y axis.
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    constructor() : this(AxisDependency.LEFT)
}
