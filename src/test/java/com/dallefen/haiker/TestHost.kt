package com.dallefen.haiker

import android.app.LocaleManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import keystore.AndroidKeyStoreStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocaleManager

/**
 * What the host does before the app runs: the keystore stand-in, and the default Firebase app
 * (the app's logger writes to Crashlytics) with the components a built app's merged manifest lists.
 */
fun prepareHost(context: Context) {
    AndroidKeyStoreStandIn.install()
    if (FirebaseApp.getApps(context).isEmpty()) {
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            name = "com.google.firebase.components.ComponentDiscoveryService"
            packageName = context.packageName
            metaData = Bundle().apply {
                listOf(
                    "com.google.firebase.FirebaseCommonKtxRegistrar",
                    "com.google.firebase.crashlytics.CrashlyticsRegistrar",
                    "com.google.firebase.datatransport.TransportRegistrar",
                    "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.sessions.FirebaseSessionsRegistrar"
                ).forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        FirebaseApp.initializeApp(
            CrashlyticsBuildContext(context),
            FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("AIza" + "0".repeat(35)).setProjectId("haiker").build()
        )
    }
}

/** Gives Crashlytics the build id a built app carries as a resource. */
private class CrashlyticsBuildContext(base: Context) : ContextWrapper(base) {
    private val buildIdRes = 0x7f7f0001
    private val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
        override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int =
            if (name == "com.google.firebase.crashlytics.mapping_file_id") buildIdRes
            else base.resources.getIdentifier(name, defType, defPackage)

        override fun getString(id: Int): String =
            if (id == buildIdRes) "test-build" else base.resources.getString(id)
    }

    override fun getApplicationContext(): Context = this
    override fun getResources(): Resources = resources
}

/**
 * The system's part of the app's own language (Android 13+, robolectric.properties registers it):
 * Robolectric's LocaleManager keeps the locales that AppCompatDelegate.setApplicationLocales hands
 * it; the system also makes them the app's configuration and relaunches its activities.
 */
@Implements(LocaleManager::class, minSdk = 33)
class HostLocaleManager : ShadowLocaleManager() {
    @Implementation
    override fun setApplicationLocales(packageName: String, locales: LocaleList) {
        super.setApplicationLocales(packageName, locales)
        if (locales.isEmpty) return
        Handler(Looper.getMainLooper()).post {
            RuntimeEnvironment.setQualifiers("+b+" + locales[0].toLanguageTag().replace('-', '+'))
            val monitor = ActivityLifecycleMonitorRegistry.getInstance()
            listOf(Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.RESTARTED)
                .flatMap { monitor.getActivitiesInStage(it) }.forEach { it.recreate() }
        }
    }
}
