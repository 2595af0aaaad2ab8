/*
 * Fetches MainViewModel through sharedViewModel, using the owner supplier in from, for example the
 * host activity. Fragments that ask with the same owner then share one instance. The optional
 * parameter supplier is forwarded for construction.
 */
package com.dallefen.haiker.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.dallefen.haiker.vm.MainViewModel
import di.sharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentMainViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val from: (() -> ViewModelStoreOwner)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ViewModel> {
    operator override fun invoke(): ViewModel {
        return sharedViewModel(fragment, MainViewModel::class, from, parameters)
    }
}
