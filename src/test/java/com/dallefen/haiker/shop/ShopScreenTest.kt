package com.dallefen.haiker.shop

import com.dallefen.haiker.prepareHost
import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.dallefen.haiker.R
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.view.FeatureComparisonBottomSheet
import com.dallefen.haiker.view.ShopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The shop screen as the app opens it (a fragment of the main activity): the offers with their
 * prices, a purchase that the store ends unpaid, and a restore that finds nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopScreenTest {

    private val states = mutableListOf<SubState>()
    private val recorder = Observer<SubState> { states.add(it) }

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
        stopKoin()
    }

    private fun cryptoPreferences(): CryptoPreferences = GlobalContext.get().get()

    @Test
    fun offersShownAndPurchaseEndsUnpaid() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ShopFragment()
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitNow()
        fragment.viewModel.state.observeForever(recorder)

        idleUntil("the offers") { states.lastOrNull() is SubState.NotPurchased }
        val binding = fragment.binding

        // The offers and their prices, as the stand-in store lists them.
        assertEquals(View.GONE, binding.firstRow.visibility)
        assertEquals(View.VISIBLE, binding.secondRow.visibility)
        assertEquals("€19.99 / year", binding.thirdCardTitle.text.toString())
        assertEquals("(€1.67 / month)", binding.fourthText.text.toString())
        assertEquals("€2.49 / month", binding.secondCardTitle.text.toString())
        assertEquals("€29.99", binding.firstCardTitle.text.toString())
        assertEquals("app.tracklia.pro_year_v2", (binding.thirdCard.tag as ProductDetails).productId)
        assertEquals("app.tracklia.pro_month_v2", (binding.secondCard.tag as ProductDetails).productId)
        assertEquals("app.tracklia.pro", (binding.firstCard.tag as ProductDetails).productId)
        assertTrue(binding.thirdCard.isChecked)
        assertEquals(activity.getString(R.string.shop_buy_price, "€19.99 / year"), binding.firstButton.text.toString())
        assertTrue(binding.firstButton.isEnabled)

        // Buying the yearly subscription: the store's flow ends without payment, the offers come
        // back and the app stays without Pro.
        states.clear()
        binding.firstButton.performClick()
        idleUntil("the offers after the purchase flow") {
            // The view model posts its states, so a quick Loading may be folded into the next one.
            states.lastOrNull() is SubState.NotPurchased
        }
        assertFalse(cryptoPreferences().isPro)
        assertNull(cryptoPreferences().purchaseDetails)

        // The one-time product: chosen by its card, bought without an offer token, unpaid too.
        binding.firstCard.performClick()
        assertEquals(ShopFragment.PurchaseOption.LIFETIME, fragment.purchaseOption)
        assertTrue(binding.firstCard.isChecked)
        assertFalse(binding.thirdCard.isChecked)
        assertEquals(activity.getString(R.string.shop_buy_price, "€29.99"), binding.firstButton.text.toString())
        states.clear()
        binding.firstButton.performClick()
        idleUntil("the offers after the second purchase flow") {
            // The view model posts its states, so a quick Loading may be folded into the next one.
            states.lastOrNull() is SubState.NotPurchased
        }
        assertFalse(cryptoPreferences().isPro)

        // The comparison of the free and the Pro version opens as a sheet over the shop.
        binding.thirdText.performClick()
        idleUntil("the feature comparison") {
            fragment.childFragmentManager.findFragmentByTag(FeatureComparisonBottomSheet::class.simpleName) != null
        }
        val sheet = fragment.childFragmentManager.findFragmentByTag(FeatureComparisonBottomSheet::class.simpleName) as FeatureComparisonBottomSheet
        assertEquals(featureComparison(activity).size, sheet.binding.itemList.adapter!!.itemCount)
        sheet.binding.backButton.performClick()
        idleUntil("the sheet to close") { !sheet.isAdded }

        // Restore: the store is asked again for the purchases and has none.
        states.clear()
        binding.secondButton.performClick()
        idleUntil("the offers after restoring") { states.lastOrNull() is SubState.NotPurchased }
        assertFalse(cryptoPreferences().isPro)
        assertEquals(View.GONE, binding.toolbarSection.rootGroup.visibility)
    }

    @Test
    fun staleProFlagIsTurnedOffWhenTheStoreHasNoPurchase() {
        // A flag left from an earlier state does not survive the store's answer.
        cryptoPreferences().isPro = true
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ShopFragment()
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitNow()
        fragment.viewModel.state.observeForever(recorder)
        idleUntil("the offers") { states.lastOrNull() is SubState.NotPurchased }
        assertFalse(cryptoPreferences().isPro)
    }
}
