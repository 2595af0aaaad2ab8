package binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, made from its view on first read and dropped when that view is
 * destroyed, so the next view gets a binding of its own.
 */
class BindingProperty<R, V>(
    private val fragment: Fragment,
    private val viewBindingFactory: (R) -> V
) : ReadOnlyProperty<Fragment, V> {
    private var binding: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        binding?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val created = viewBindingFactory(fragment.requireView() as R)
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
        binding = created
        return created
    }
}
