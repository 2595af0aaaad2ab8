/*
 * Adapts a no-argument action to a three-set callback, ignoring all three sets.
 */
package com.dallefen.haiker.util

class SetsIgnoringCallback(private val action: () -> Unit) : Function3<Set<*>, Set<*>, Set<*>, Unit> {
    override fun invoke(p1: Set<*>, p2: Set<*>, p3: Set<*>) {
        action.invoke()
    }
}
