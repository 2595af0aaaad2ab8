/*
 * Resolves MarkerDetailsProvider from Koin through the component's getKoin, forwarding the
 * qualifier and parameter supplier. Each invoke asks the container again, and a missing definition
 * makes Koin throw instead of returning null.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.MarkerDetailsProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentMarkerDetailsProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<MarkerDetailsProvider> {
    operator override fun invoke(): MarkerDetailsProvider {
        return callbacks.getKoin().get(MarkerDetailsProvider::class, qualifier, parameters)
    }
}
