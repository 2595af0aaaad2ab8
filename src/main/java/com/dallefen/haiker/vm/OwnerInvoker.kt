/*
 * A no-argument callback that asks the MainViewModel it holds to send its initial event each time
 * it is invoked.
 */
package com.dallefen.haiker.vm

class OwnerInvoker : () -> Unit {

    constructor(function: MainViewModel) {
        this.function = function
    }

    val function: MainViewModel

    override fun invoke() {
        function.sendInitialEvent()
    }
}
