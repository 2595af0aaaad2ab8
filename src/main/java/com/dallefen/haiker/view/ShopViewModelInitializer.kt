/*
 * Deferred factory that, when invoked, resolves a ShopViewModel from Koin's root scope into the
 * owner's ViewModelStore, forwarding the optional qualifier and parameters with empty creation
 * extras.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.vm.ShopViewModel
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ShopViewModelInitializer(
    private val owner: androidx.lifecycle.ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> androidx.lifecycle.ViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): androidx.lifecycle.ViewModel {
        // Koin must be started before this runs, since GlobalContext.get() throws otherwise.
        return resolveViewModel<ShopViewModel>(ShopViewModel::class, owner.viewModelStore, null, androidx.lifecycle.viewmodel.CreationExtras.Empty, qualifier, GlobalContext.get().scopeRegistry.rootScope, parameters)
    }
}
