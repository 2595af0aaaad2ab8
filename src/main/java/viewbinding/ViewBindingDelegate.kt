package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import binding.BindingProperty

/**
 * View binding property delegate of a fragment: `val binding by viewBinding(XBinding::bind)`.
 */
fun <V> Fragment.viewBinding(viewBindingFactory: (View) -> V): BindingProperty<View, V> =
    BindingProperty(this, viewBindingFactory)
