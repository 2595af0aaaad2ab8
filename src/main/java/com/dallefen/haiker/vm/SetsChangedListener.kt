/*
 * Adapts a no-argument action to a three-set callback and ignores all three sets.
 */
package com.dallefen.haiker.vm

class SetsChangedListener(val action: () -> Unit) :
    Function3<Set<*>, Set<*>, Set<*>, Unit> {

    override fun invoke(p1: Set<*>, p2: Set<*>, p3: Set<*>) {
        action()
    }
}
