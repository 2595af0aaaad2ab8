/*
 * Adapts one of four function-like values into an Observer. The number a picks the case: 0 is a
 * Function1, 1 a ShopStateObserver, 2 an ObserverAdapter, and any other number a
 * DownloadOfflineMapHandler. onChanged and getFunctionDelegate cast b to that type, so a
 * mismatched pair fails with ClassCastException. Equality and hashing follow only the wrapped
 * value.
 */
package androidx.lifecycle

import com.dallefen.haiker.view.ShopStateObserver
import com.dallefen.haiker.vm.ObserverAdapter
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapHandler
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class Z_2(
    func: Function1<*, *>,
    @JvmField val a: Int
) : Observer<Any?>, FunctionAdapter {

    @JvmField
    val b: Function<*> = func

    constructor(func: Function1<*, *>) : this(func, 0)

    override fun equals(other: Any?): Boolean {
        // An adapter equals any Observer that is also a FunctionAdapter whose delegate equals b,
        // whatever its a.
        if ((other is Observer<*>) && (other is FunctionAdapter)) {
            return b == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = b.hashCode()

    override fun getFunctionDelegate(): Function<*> {
        return when (a) {
            0 -> b as Function1<*, *>
            1 -> b as ShopStateObserver
            2 -> b as ObserverAdapter
            else -> b as DownloadOfflineMapHandler
        }
    }

    override fun onChanged(t: Any?) {
        when (a) {
            0 -> {
                (b as Function1<Any?, Unit>)(t)
            }
            1 -> {
                (b as ShopStateObserver).invoke(t)
            }
            2 -> {
                (b as ObserverAdapter).invoke(t)
            }
            else -> {
                (b as DownloadOfflineMapHandler).invoke(t)
            }
        }
    }
}
