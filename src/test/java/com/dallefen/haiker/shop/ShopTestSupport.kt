package com.dallefen.haiker.shop

import android.content.Context
import android.os.Looper
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.ShopViewModel
import com.google.gson.Gson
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
