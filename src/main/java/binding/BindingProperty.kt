package binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The view binding of a fragment, made by [viewBindingFactory] from the fragment's view on first
 * read and dropped when that view is destroyed, so the next view gets a binding of its own.
 */
class BindingProperty<R, V>(
    private val fragment: Fragment,
    private val viewBindingFactory: (R) -> V
) : ReadOnlyProperty<Any?, V> {

    private var binding: V? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        binding?.let { return it }
        // Throws IllegalStateException when read while the fragment has no view.
        val viewLifecycle = fragment.viewLifecycleOwner.lifecycle
        @Suppress("UNCHECKED_CAST")
        val created = viewBindingFactory(fragment.requireView() as R)
        viewLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
        binding = created
        return created
    }
}
