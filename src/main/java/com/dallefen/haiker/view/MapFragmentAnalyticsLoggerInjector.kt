/*
 * Looks up AnalyticsLogger in the Koin container reached through the given component, forwarding
 * the optional qualifier and parameter supplier. Koin throws if no definition matches. Whether a
 * new instance comes back on each call depends on how it is declared.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.AnalyticsLogger
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapFragmentAnalyticsLoggerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<AnalyticsLogger> {
    operator override fun invoke(): AnalyticsLogger {
        return callbacks.getKoin().get(AnalyticsLogger::class, qualifier, parameters)
    }
}
