package com.dallefen.haiker

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Shadows.shadowOf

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
