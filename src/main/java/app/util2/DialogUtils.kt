package app.util2

import android.content.ComponentCallbacks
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
 * Screen helpers shared by activities and fragments.
 */
object DialogUtils {

    /**
     * The [clazz] view model kept by [owner] (an activity or fragment), built by Koin on first
     * request with the [parameters] given.
     */
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> resolveViewModel(
        owner: Any,
        clazz: KClass<T>,
        parameters: (() -> ParametersHolder)?,
    ): T {
        val storeOwner = owner as ViewModelStoreOwner
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        return resolveViewModel(
            clazz, storeOwner.viewModelStore, null, extras, null, (owner as ComponentCallbacks).getKoinScope(), parameters
        )
    }
}
