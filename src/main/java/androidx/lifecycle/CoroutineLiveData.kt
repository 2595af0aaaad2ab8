/*
 * Ties this live data's active state to the BlockRunner in m. onActive calls k(null) on any
 * pending f, clears it, and fills e from A_2.j with the maybeRun block if e is empty. onInactive
 * fills f from A_2.j with the cancel block and requires f to be empty first.
 */
package androidx.lifecycle

internal class CoroutineLiveData : MediatorLiveData<Any>() {

    @JvmField
    var m: BlockRunner? = null

    override fun onActive() {
        super.onActive()

        val runner = m
        if (runner != null) {
            // Drop a pending cancellation and start the block unless it is already running.
            runner.f?.k(null)
            runner.f = null
            if (runner.e == null) {
                runner.e = kotlinx.coroutines.A_2.j(runner.c, null, `BlockRunner$maybeRun$1`(runner, null), 3)
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        val runner = m
        if (runner != null) {
            if (runner.f != null) {
                throw IllegalStateException("Cancel call cannot happen without a maybeRun")
            }
            kotlinx.coroutines.L_2.a
            runner.f = kotlinx.coroutines.A_2.j(runner.c, n6.n_2.a.r, `BlockRunner$cancel$1`(runner, null), 2)
        }
    }

    suspend fun clearSource() {
    }
}
