/*
 * Compares Comparable values in ascending order for direction 0 and descending order for any other
 * number; reversed hands back the shared singleton for the opposite direction instead of wrapping
 * this one.
 */
package app.core.comparison

import java.util.Comparator

internal class NaturalOrderComparator<T: Comparable<T>>(private val direction: Int) : Comparator<T> {

    companion object {
        val NATURAL_ORDER = NaturalOrderComparator<Comparable<Any?>>(0)
        val REVERSE_ORDER = NaturalOrderComparator<Comparable<Any?>>(1)
    }

    override fun compare(a: T, b: T): Int {
        return when(direction) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    /**
     * For example, NATURAL_ORDER.reversed() is REVERSE_ORDER, and reversing that again gives
     * NATURAL_ORDER.
     */
    override fun reversed(): Comparator<T> = when(direction) {
        0 -> REVERSE_ORDER as Comparator<T>
        else -> NATURAL_ORDER as Comparator<T>
    }
}
