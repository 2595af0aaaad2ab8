package app.core.comparison

import java.util.Comparator

/**
 * Compares two values by each selector in turn; the first non-zero
 * result is returned, otherwise 0.
 */
class SelectorComparator<T: Any>(vararg selectors: (T) -> Comparable<T>?) : Comparator<T> {

    private val selectors: Array<out (T) -> Comparable<T>?> = selectors

    override fun compare(a: T, b: T): Int {
        for (selector in selectors) {
            val c1 = selector(a)
            val c2 = selector(b)
            // Null sorts first (compareValues); later selectors are not called
            // once one differs.
            val result = compareValues(c1, c2)
            if (result != 0) {
                return result
            }
        }
        // With no selectors, every pair compares equal.
        return 0
    }
}
