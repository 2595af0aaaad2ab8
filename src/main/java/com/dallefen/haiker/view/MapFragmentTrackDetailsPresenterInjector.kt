/*
 * Looks up TrackDetailsPresenter in Koin through the component, forwarding the qualifier and
 * parameter supplier as given. Each invoke performs a lookup, so wrapping it in lazy limits this
 * to first use.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.TrackDetailsPresenter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentTrackDetailsPresenterInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<TrackDetailsPresenter> {
    operator override fun invoke(): TrackDetailsPresenter {
        return callbacks.getKoin().get(TrackDetailsPresenter::class, qualifier, parameters)
    }
}
