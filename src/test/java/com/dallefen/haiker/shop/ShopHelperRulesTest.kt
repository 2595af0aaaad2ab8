package com.dallefen.haiker.shop

import com.dallefen.haiker.prepareHost
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.ShopViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The purchase rules of ShopHelper, on purchases a test puts into the stand-in store: a bad
 * signature is refused, a pending purchase waits, an unacknowledged one is not acknowledged
 * without a verified signature. None of them turns Pro on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopHelperRulesTest {

    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    @Before
    fun setUp() {
        prepareHost(RuntimeEnvironment.getApplication())
        BillingClient.clearTestPurchases()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(shopModule)
        }
    }

    @After
    fun tearDown() {
        BillingClient.clearTestPurchases()
        stopKoin()
    }

    private fun cryptoPreferences(): CryptoPreferences = GlobalContext.get().get()

    private fun helper(messages: MutableList<String> = mutableListOf(), states: MutableList<SubState> = mutableListOf()) =
        GlobalContext.get().get<ShopHelper>().apply {
            messageCallback = { messages.add(it) }
            stateCallback = { synchronized(states) { states.add(it) } }
        }

    @Test
    fun badSignatureIsRefused() {
        val purchase = storePurchase("app.tracklia.pro", signature = "c2lnbmF0dXJlIG9mIG5vYm9keQ==")
        val handled = runBlocking { runCatching { helper().handlePurchases(ok, listOf(purchase)) } }
        // Refused: no verified order comes back (the check fails or throws), nothing is stored.
        assertNull(handled.getOrNull())
        assertNull(cryptoPreferences().purchaseDetails)
        assertFalse(cryptoPreferences().isPro)
    }

    @Test
    fun badSignatureInTheStoreLeavesTheAppWithoutPro() {
        BillingClient.addTestPurchase(storePurchase("app.tracklia.pro", signature = "c2lnbmF0dXJlIG9mIG5vYm9keQ=="))
        val viewModel = GlobalContext.get().get<ShopViewModel>()
        // The store's answer is handled on a background thread; it never reaches Purchased.
        idleUntil("the purchase check") { viewModel.state.value != null }
        Thread.sleep(500)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(viewModel.state.value is SubState.Purchased)
        assertFalse(cryptoPreferences().isPro)
        assertNull(cryptoPreferences().purchaseDetails)
    }

    @Test
    fun pendingPurchaseIsNotHandled() {
        val pending = storePurchase("app.tracklia.pro", signature = "c2lnbmF0dXJlIG9mIG5vYm9keQ==", purchaseState = 4)
        assertNull(runBlocking { helper().handlePurchases(ok, listOf(pending)) })

        // Through the store: a purchase exists but none could be handled, so the shop reports
        // that it cannot reach the store, and Pro stays off.
        BillingClient.addTestPurchase(pending)
        val states = mutableListOf<SubState>()
        val helper = helper(states = states)
        helper.startConnection()
        idleUntil("the purchase check") { synchronized(states) { states.lastOrNull() is SubState.CantConnect } }
        assertFalse(cryptoPreferences().isPro)
        assertNull(cryptoPreferences().purchaseDetails)
    }

    @Test
    fun unacknowledgedPurchaseNeedsAVerifiedSignature() {
        // Without a signature nothing is verified and nothing acknowledged.
        val unsigned = storePurchase("app.tracklia.pro_year_v2", signature = "", acknowledged = false)
        assertNull(runBlocking { helper().handlePurchases(ok, listOf(unsigned)) })

        // With a signature that does not verify, the purchase is refused before acknowledging.
        val forged = storePurchase("app.tracklia.pro_year_v2", signature = "Zm9yZ2Vk", acknowledged = false)
        val handled = runBlocking { runCatching { helper().handlePurchases(ok, listOf(forged)) } }
        assertNull(handled.getOrNull())
        assertNull(cryptoPreferences().purchaseDetails)
        assertFalse(cryptoPreferences().isPro)
    }

    @Test
    fun cancelledFlowShowsNoMessageAndErrorsDo() {
        val messages = mutableListOf<String>()
        val helper = helper(messages)
        val cancelled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build()
        assertNull(runBlocking { helper.handlePurchases(cancelled, null) })
        assertTrue(messages.isEmpty())
        val unavailable = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build()
        assertNull(runBlocking { helper.handlePurchases(unavailable, null) })
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(com.dallefen.haiker.R.string.billing_unavailable)), messages)
    }
}
