package com.dallefen.haiker.util

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.koin.support.LazyInitializer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The app's remote configuration ("show_subs_only", "enable_security"), fetched at most once an
 * hour; both flags default to false.
 */
class IntegerFormatter {
    // Built by LazyInitializer kind 16: fetched at most once an hour, the defaults set.
    @Suppress("UNCHECKED_CAST")
    val config: Lazy<FirebaseRemoteConfig> = lazy(LazyInitializer(16)) as Lazy<FirebaseRemoteConfig>

    /**
     * Fetches and activates the remote values; false when the fetch failed.
     */
    suspend fun fetch(): Boolean = suspendCoroutine { continuation ->
        config.value.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d("RemoteConfigManager", "Remote config fetched and activated successfully")
                continuation.resume(true)
            } else {
                Log.e("RemoteConfigManager", "Remote config fetch failed", task.exception)
                continuation.resume(false)
            }
        }
    }
}
