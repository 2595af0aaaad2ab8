/*
 * Supplies Preferences from the Koin container for MapSelectionBottomSheet, which reads
 * selectedMapType from it when no tab argument is given. Koin throws if nothing is registered.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.db.Preferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapSelectionBottomSheetPreferencesInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<Preferences> {
    operator override fun invoke(): Preferences {
        return callbacks.getKoin().get(Preferences::class, qualifier, parameters)
    }
}
