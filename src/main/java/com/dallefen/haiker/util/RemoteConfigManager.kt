package com.dallefen.haiker.util

import android.util.Log
import app.koin.support.LazyInitializer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The app's Remote Config: built on first use with its settings and defaults (LazyInitializer
 * kind 16), fetched and activated by [fetch].
 */
class RemoteConfigManager {
    val config: Lazy<FirebaseRemoteConfig> = lazy { LazyInitializer(16).invoke() as FirebaseRemoteConfig }

    /** Fetches and activates the config; a failed fetch gives false rather than an exception. */
    suspend fun fetch(): Boolean = suspendCancellableCoroutine { continuation ->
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
