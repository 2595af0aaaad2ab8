/*
 * Passes the value stored at the chosen index to the callback and ignores the sheet argument; an
 * out-of-range index throws.
 */
package com.dallefen.haiker.util

internal class SelectionHandler(private val callback: (Any?) -> Unit,
                                private val values: List<SelectionValue>
) : Function2<Any?, Int, Unit> {
    override fun invoke(sheet: Any?, index: Int) {
        this.callback.invoke(this.values[index].value)
    }
}
