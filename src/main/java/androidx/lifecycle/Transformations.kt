/*
 * Builds a switchMap whose result follows whichever LiveData transform returns for the receiver's
 * latest value. A Z_2 observer, registered on the receiver through l, reruns transform. When
 * transform returns a different LiveData, the old one goes to p and a new Z_2 copies the new one's
 * values into the result with setValue.
 */
@file:JvmName("Transformations")

package androidx.lifecycle

import kotlin.jvm.functions.Function1

fun <X, Y> J_2<X>.switchMap(
    transform: Function1<X, LiveData<Y>?>
): MediatorLiveData<Y> {
    val result: MediatorLiveData<Y>
    if (this.e !== LiveData.k) {
        val initial: LiveData<Y>? = transform.invoke(this.d())
        if (initial != null && initial.e !== LiveData.k)
            result = MediatorLiveData<Y>(initial.d()).also { it.l = p.f_2() }
        else
            result = MediatorLiveData<Y>()
    } else {
        result = MediatorLiveData<Y>()
    }

    // The live data currently forwarded into the result.
    var ld: LiveData<Y>? = null
    result.l(this, Z_2 { t: Any? ->
        @Suppress("UNCHECKED_CAST")
        val newLiveData: LiveData<Y>? = transform.invoke(t as X)
        // This is an identity check, so returning the same LiveData again keeps its registration
        // and skips p.
        if (ld !== newLiveData) {
            ld?.let { result.p(it) }
            ld = newLiveData
            newLiveData?.let {
                result.l(it, Z_2 { y: Any? ->
                    @Suppress("UNCHECKED_CAST")
                    result.setValue(y as Y)
                })
            }
        }
    })
    return result
}
