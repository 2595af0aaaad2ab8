package com.dallefen.haiker.util

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The app's remote configuration ("show_subs_only", "enable_security"), fetched at most once an
 * hour; both flags default to false.
 */
class IntegerFormatter {
    val config: Lazy<FirebaseRemoteConfig> = lazy {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(mapOf("show_subs_only" to false, "enable_security" to false))
        remoteConfig
    }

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
