/*
 * Supplies PhotoManager from the Koin container reachable from the component. The qualifier and
 * parameter supplier are passed through unchanged, and a missing definition surfaces as a Koin
 * exception.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.PhotoManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentPhotoManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<PhotoManager> {
    operator override fun invoke(): PhotoManager {
        return callbacks.getKoin().get(PhotoManager::class, qualifier, parameters)
    }
}
