// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): the chart description text.
package com.github.mikephil.charting.components

class Description : ComponentBase() {
    var text: String = "Description Label"
}
