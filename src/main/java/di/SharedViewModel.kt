package di

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

/**
 * The [clazz] view model kept by the owner [from] gives (the fragment's activity when none), so
 * fragments of one activity share one instance. Koin builds it on first request.
 */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> sharedViewModel(
    fragment: Fragment,
    clazz: KClass<T>,
    from: (() -> ViewModelStoreOwner)?,
    parameters: (() -> ParametersHolder)?,
): T {
    val owner = from?.invoke() ?: fragment.requireActivity()
    val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    return resolveViewModel(clazz, owner.viewModelStore, null, extras, null, fragment.getKoinScope(), parameters)
}
