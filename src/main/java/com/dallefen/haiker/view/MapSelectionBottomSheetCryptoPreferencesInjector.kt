/*
 * Resolves CryptoPreferences from Koin through the component callbacks, with the optional
 * qualifier and parameter supplier. MapSelectionBottomSheet reads isPro from the result to gate
 * confirmation.
 */
package com.dallefen.haiker.view

import android.content.ComponentCallbacks
import com.dallefen.haiker.util.CryptoPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MapSelectionBottomSheetCryptoPreferencesInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<CryptoPreferences> {
    operator override fun invoke(): CryptoPreferences {
        return callbacks.getKoin().get(CryptoPreferences::class, qualifier, parameters)
    }
}
