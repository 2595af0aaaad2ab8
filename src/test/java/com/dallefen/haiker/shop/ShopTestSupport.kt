package com.dallefen.haiker.shop

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.ShopViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The shop's part of the app module, built as the app's definitions build it (KoinDefinitions 8,
 * ServiceDefinition 17 and 20, Preferences and Gson).
 */
val shopModule = module {
    single { Gson() }
    single { Preferences(context = androidContext()) }
    factory { CryptoPreferences(androidContext(), get()) }
    factory { ShopHelper(androidContext(), get()) }
    viewModel { ShopViewModel(androidContext(), get(), get(), get()) }
}

/**
 * Runs the main looper until [done] holds; the billing work runs on background threads and posts
 * its results back to the main thread.
 */
fun idleUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
}

/** A purchase as the store would hand it over, signed with [signature]. */
fun storePurchase(
    productId: String,
    signature: String,
    purchaseState: Int = 0,
    acknowledged: Boolean = true,
): com.android.billingclient.api.Purchase = com.android.billingclient.api.Purchase(
    """{"orderId":"GPA.3301-0000-1111-22222","packageName":"com.dallefen.haiker","productId":"$productId",""" +
        """"purchaseTime":1765900000000,"purchaseState":$purchaseState,"purchaseToken":"token-$productId",""" +
        """"acknowledged":$acknowledged}""",
    signature,
)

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
            if (id == buildIdRes) "shop-test-build" else base.resources.getString(id)
    }

    override fun getApplicationContext(): Context = this
    override fun getResources(): Resources = resources
}
