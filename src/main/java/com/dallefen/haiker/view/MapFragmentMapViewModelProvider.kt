/*
 * Resolves MapViewModel for the given lifecycle owner through DialogUtils.resolveViewModel. Only
 * the owner, the class and the optional parameter supplier are passed along. The result is
 * returned as a plain ViewModel.
 */
package com.dallefen.haiker.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.dallefen.haiker.vm.MapViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import app.util2.DialogUtils

internal class MapFragmentMapViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ViewModel> {
    operator override fun invoke(): ViewModel {
        return DialogUtils.resolveViewModel(owner, MapViewModel::class, parameters)
    }
}
