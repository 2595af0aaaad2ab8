/*
 * Resolves UnitFormatter from the Koin container via the component callbacks, passing along the
 * qualifier and parameters. An unregistered type makes Koin throw rather than return null.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.UnitFormatter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentUnitFormatterInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<UnitFormatter> {
    operator override fun invoke(): UnitFormatter {
        return callbacks.getKoin().get(UnitFormatter::class, qualifier, parameters)
    }
}
