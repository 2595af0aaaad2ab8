/*
 * Handles one permission result, choosing its behaviour by kind. Kind also decides what payload
 * and callback hold, and each is cast to the matching type when invoked.
 */
package com.dallefen.haiker.util

import android.Manifest

internal class PermissionResultHandler(
    private val payload: Any,
    private val callback: () -> Any?,
    private val kind: Int
) :
    Function3<Set<@JvmSuppressWildcards String?>, Set<@JvmSuppressWildcards String?>, Set<@JvmSuppressWildcards String?>, Unit> {

    override fun invoke(
        granted: Set<String?>,
        denied: Set<String?>,
        permanentlyDenied: Set<String?>
    ) {

        // For kind 0, payload runs when both fine and coarse location are granted, and callback
        // runs in every other case.
        if (kind == 0) {

            val onGrant = payload as (() -> Unit)
            val onDenied = callback as (() -> Unit)

            if (granted.containsAll(
                    listOf<String>(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            ) {

                onGrant()
            } else {
                onDenied()
            }
        } else {

            // For any other kind, payload lists the needed permissions and the action runs only if
            // all of them were granted; otherwise nothing runs.
            val permissions = payload as java.util.ArrayList<String>
            val action = callback as PermissionAndStorageAction
            if (granted.containsAll(permissions)) {

                action()
            }
        }
    }
}
