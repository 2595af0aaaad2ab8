// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): one chart value.
package com.github.mikephil.charting.data

/** A point of a data set: x, y and an optional object the app hangs on it. */
open class Entry() {
    var x: Float = 0f
    var y: Float = 0f
    var data: Any? = null

    constructor(x: Float, y: Float) : this() {
        this.x = x
        this.y = y
    }

    constructor(x: Float, y: Float, data: Any?) : this(x, y) {
        this.data = data
    }

    override fun toString(): String = "Entry, x: $x y: $y"
}
