/*
 * Wraps a Play Billing client to load, verify and acknowledge the app's pro purchases, and reports
 * the results through callbacks. startConnection either reloads at once or connects through
 * BillingStateListener. loadPurchaseDetails queries five product ids in turn through
 * getPurchaseDetails, then passes each owned purchase list to handlePurchases. handlePurchases
 * checks the RSA signature, stores the order id and time in cryptoPreferences, and acknowledges
 * the purchase if needed. Purchases made through buy come back in purchasesUpdateListener, which
 * handles them and then reloads everything. Callers must set messageCallback and stateCallback
 * before any of this runs, because both are lateinit and called unguarded.
 */
package com.dallefen.haiker.shop

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.dallefen.haiker.R
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.ProPurchaseDetails
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2.logDebug
import logging.Logger2.logException

/**
 * Each instance owns one BillingClient, built in the initializer with the listener below. Both
 * live until endConnection is called.
 */
class ShopHelper(
    private val context: Context,
    private val cryptoPreferences: CryptoPreferences
)    {

    /**
     * Receives user-facing error text from showErrorMessage. Calling it before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var messageCallback: (msg : String) -> Unit
    /**
     * Receives Loading, CantConnect, NotPurchased or Purchased. It is invoked without an
     * isInitialized check, and most calls come from coroutines on Dispatchers.Default or IO rather
     * than the main thread.
     */
    lateinit var stateCallback: (state : SubState) -> Unit
    /**
     * Optional. loadPurchaseDetails checks isInitialized before calling it, and calls it only
     * after at least one purchase was handled.
     */
    lateinit var specificSubscriptionCallback: (isProYearV2WithP1yBasePlan: Boolean) -> Unit

    internal val TAG = "ShopHelper"

    /**
     * Called by the billing library after a purchase flow started by buy ends. The return value of
     * handlePurchases is dropped. The full reload that follows reports the new state, so the UI
     * sees Loading first and then the outcome of the reload.
     */
    private val purchasesUpdateListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            GlobalScope.launch {
                stateCallback(SubState.Loading)
                handlePurchases(billingResult, purchases)
                // loadPurchaseDetails launches its own coroutine, so this call returns at once.
                loadPurchaseDetails()
            }
    }

    /**
     * Pending purchases are enabled for one-time products, so an in-app purchase can arrive in a
     * state other than PURCHASED. handlePurchases skips such purchases.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(purchasesUpdateListener)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    /**
     * Returns null when the product query fails or its result lacks sku. loadPurchaseDetails
     * treats a missing product id the same as a failed connection.
     */
    private suspend fun getPurchaseDetails(sku: String, subType:String): PurchaseDetails? {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku)
            .setProductType(subType)
            .build()
        val products = listOf(product)

        val queryDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)

        logDebug(TAG, "Loading SKUs")
        val productDetailsResult = billingClient.queryProductDetails(queryDetailsParams.build())

        printBillingDebug(productDetailsResult.billingResult)

        // Matches by id even though only one product was requested, because the list may be null
        // or may not contain it.
        val product2 = productDetailsResult.productDetailsList?.find { it.productId == sku }

        if (!productDetailsResult.billingResult.isSuccess || product2 == null) {
            logDebug(TAG, "Failed to load SKUs")
            return null
        }

        logDebug(TAG, "Loading purchase history")
        // The purchases query is filtered only by product type. Every SUBS call therefore gets the
        // same list of all owned subscriptions, and handlePurchases picks one by product id.
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(subType)

        // The billingResult of this query is not checked here. It is wrapped as-is and checked
        // later by handlePurchases.
        val purchaseHistoryResult = billingClient.queryPurchasesAsync(queryPurchasesParams.build())

        printBillingDebug(purchaseHistoryResult.billingResult)

        return PurchaseDetails(purchaseHistoryResult, product2)
    }

    /**
     * Returns the order id, or "-" when the purchase has none, once a purchase is verified and
     * acknowledged. Null means nothing was handled. For example, a failed billingResult shows its
     * message and yields null without looking at purchases.
     */
    suspend fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>?): String? {
        logDebug(TAG, "Handling purchases")
        printBillingDebug(billingResult)

        if (!billingResult.isSuccess) {
            showErrorMessage(billingResult.responseCode)
            return null
        }

        // Only one purchase is handled per call. If the list holds both the monthly and the yearly
        // subscription, the when below picks the monthly one, and the yearly one is not handled in
        // this call.
        val purchaseMonth = purchases?.find { it.products.contains("app.tracklia.pro_month") }
        val purchaseYear = purchases?.find { it.products.contains("app.tracklia.pro_year") }
        val purchaseMonthV2 = purchases?.find { it.products.contains("app.tracklia.pro_month_v2") }
        val purchaseYearV2 = purchases?.find { it.products.contains("app.tracklia.pro_year_v2") }
        // List.contains compares whole ids, so this matches only the one-time product and not
        // longer ids that begin with the same text.
        val purchasePro = purchases?.find { it.products.contains("app.tracklia.pro") }

        val lastPurchase = when {
            purchaseMonth != null -> purchaseMonth.also { logDebug(TAG, "Purchase: $it") }
            purchaseYear != null -> purchaseYear.also { logDebug(TAG, "Purchase: $it") }
            purchaseMonthV2 != null -> purchaseMonthV2.also { logDebug(TAG, "Purchase: $it") }
            purchaseYearV2 != null -> purchaseYearV2.also { logDebug(TAG, "Purchase: $it") }
            purchasePro != null -> purchasePro.also { logDebug(TAG, "Purchase: $it") }
            else -> null.also { logDebug(TAG, "Purchase not found") }
        }

        // Purchases in any other state, such as pending, skip to the failure log and return null.
        lastPurchase?.takeIf { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let { purchase ->
            val signedData = purchase.originalJson
            val signature = purchase.signature

            // All three values must be non-empty before verification. An invalid signature is not
            // logged here; it also falls through to the final null.
            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(MAIN_KEY) && !TextUtils.isEmpty(signature)) {
                val isSignatureValid = verifySignature(signedData, signature)
                if (isSignatureValid) {
                    // The details are stored before acknowledgement, so they stay saved even when
                    // acknowledgement fails and null is returned.
                    cryptoPreferences.purchaseDetails =
                        ProPurchaseDetails(purchase.orderId, purchase.purchaseTime)

                    // Only unacknowledged purchases are acknowledged. loadPurchaseDetails passes
                    // every owned purchase through here on each reload, so this avoids an
                    // acknowledge call every time.
                    return if (purchase.isAcknowledged) {
                        logDebug(TAG, "Purchase is already acknowledged")
                        purchase.orderId ?: "-"
                    } else {
                        val result = ackPurchase(purchase.purchaseToken)
                        if (result.isSuccess) {
                            purchase.orderId ?: "-"
                        } else {
                            showErrorMessage(result.responseCode)
                            null
                        }
                    }
                }
            } else {
                Log.e("f", "Purchase verification failed: missing data.")
            }
        }

        logDebug(TAG, "Failed to handle purchase")
        return null
    }

    /**
     * Suspends until the billing library reports the acknowledgement result.
     */
    private suspend fun ackPurchase(purchaseToken: String): BillingResult {
        logDebug(TAG, "Acknowledging purchase")
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
        return billingClient.acknowledgePurchase(params.build())
    }

    /**
     * Verifies signedData against the decoded MAIN_KEY with SHA1withRSA. A bad signature, a bad
     * Base64 signature, or a key or signature exception returns false. A key that cannot be parsed
     * is rethrown instead, and that exception escapes through handlePurchases to its caller.
     */
    private fun verifySignature(
        signedData: String,
        base64Signature: String
    ): Boolean {

        val key: PublicKey = try {
            // The key is decoded and parsed again on every call.
            Base64.decode(MAIN_KEY, Base64.DEFAULT).let {
                KeyFactory.getInstance("RSA")
                    .generatePublic(X509EncodedKeySpec(it))
            }
        } catch (exception: NoSuchAlgorithmException) {
            throw RuntimeException(exception)
        } catch (exception: InvalidKeySpecException) {
            Log.e("f", "Invalid key specification.")
            throw IllegalArgumentException(exception)
        }

        // Malformed Base64 in the signature returns false instead of throwing.
        val signatureBytes: ByteArray = try {
            Base64.decode(base64Signature, Base64.DEFAULT)
        } catch (exception: IllegalArgumentException) {
            Log.e("f", "Base64 decoding failed.")
            return false
        }

        try {
            val signature = Signature.getInstance("SHA1withRSA").apply {
                initVerify(key)
                // toByteArray uses UTF-8, so the JSON text is verified as its UTF-8 bytes.
                update(signedData.toByteArray())
            }

            if (!signature.verify(signatureBytes)) {
                Log.e("f", "Signature verification failed.")
                return false
            }
            return true
        } catch (exception: NoSuchAlgorithmException) {
            Log.e("f", "NoSuchAlgorithmException.")
        } catch (exception: InvalidKeyException) {
            Log.e("f", "Invalid key specification.")
        } catch (exception: SignatureException) {
            Log.e("f", "Signature exception.")
        }
        // Reached only after one of the three caught exceptions.
        return false
    }

    /**
     * Returns true when the first purchase in the list includes the yearly v2 id and one of two
     * conditions holds. Either the queried product offers a base plan with id p1y-v2, or the
     * purchase JSON contains that text. Any exception is logged and gives false.
     */
    internal fun checkForProYearV2WithP1yBasePlan(purchaseDetails: PurchaseDetails): Boolean {
        try {
            if (purchaseDetails.hasPurchase) {
                val purchases = purchaseDetails.purchase.purchasesList
                // Only the first purchase is examined. The list comes from a type-only query, so
                // it may belong to another subscription, and then the result is false.
                val purchase = purchases.firstOrNull()

                val isProYearV2 = purchase?.products?.contains("app.tracklia.pro_year_v2") ?: false

                if (isProYearV2) {
                    // These offers come from the product details, not from the purchase. Any
                    // p1y-v2 base plan offered on the product makes this return true.
                    val subscriptionOfferDetails = purchaseDetails.sku.subscriptionOfferDetails

                    subscriptionOfferDetails?.forEach { offerDetail ->
                        val basePlanId = offerDetail.basePlanId
                        logDebug(TAG, "Checking subscription offer with base plan ID: $basePlanId")

                        if (basePlanId == "p1y-v2") {
                            logDebug(TAG, "Found PRO_YEAR_V2 subscription with p1y-v2 base plan")
                            return true
                        }
                    }

                    // Falls back to a text search of the raw purchase JSON. A missing purchase
                    // gives an empty string, which never matches.
                    val purchaseData = purchase?.originalJson ?: ""
                    logDebug(TAG, "Checking purchase data for base plan: $purchaseData")

                    if (purchaseData.contains("\"basePlanId\":\"p1y-v2\"") || purchaseData.contains("p1y-v2")) {
                        logDebug(TAG, "Found PRO_YEAR_V2 subscription with p1y-v2 base plan in purchase data")
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            logException("Error checking base plan ID", e)
        }
        return false
    }

    /**
     * Only logs the result; nothing here acts on the code.
     */
    internal fun printBillingDebug(result : BillingResult){
        logDebug(TAG, "Billing connection result - ${result.responseCode} - ${result.debugMessage}")
    }

    /**
     * Maps a billing response code to a string resource and passes the text to messageCallback.
     * Codes 0 and 1 produce no message, and 2 and 12 share the network text. Any other code, for
     * example 8, gives the error_msg text followed by 8.
     */
    internal fun showErrorMessage(responseCode: Int){
        when (responseCode) {
            0, 1 -> { // NO OP
            }
            2 -> messageCallback(context.getString(R.string.network_error))
            3 -> messageCallback(context.getString(R.string.billing_unavailable))
            4 -> messageCallback(context.getString(R.string.item_unavailable))
            5 -> messageCallback(context.getString(R.string.dev_error))
            6 -> messageCallback(context.getString(R.string.error))
            7 -> messageCallback(context.getString(R.string.already_bought))
            12 -> messageCallback(context.getString(R.string.network_error))
            else -> messageCallback(" ${context.getString(R.string.error_msg)}  $responseCode")
        }
    }

    /**
     * Opens the purchase screen for productDetails, setting offerToken only when it is given. The
     * purchase result arrives later in purchasesUpdateListener; only a failure to launch is
     * reported here.
     */
    fun buy(activity: FragmentActivity, productDetails: ProductDetails, offerToken: String? = null) {
        val productDetailsParamsList =
            BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                setProductDetails(productDetails)
                offerToken?.let { setOfferToken(it) }
            }

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(productDetailsParamsList.build())
            )
            .build()

        val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
        if (!responseCode.isSuccess){
            showErrorMessage(responseCode.responseCode)
        }
    }

    /**
     * Exceptions are logged and swallowed, so callers never see a failure from closing the client.
     */
    fun endConnection(){
        try {
            billingClient.endConnection()
        } catch (ex : Exception) {
            logException("Failed to end billing connection", ex)
        }
    }


    /**
     * Runs five product queries one after another on Dispatchers.IO and then picks a state. Any
     * failed query gives CantConnect, and no purchases give NotPurchased. Otherwise each owned
     * list is handled, and Purchased is reported unless every handle returned null.
     */
    fun loadPurchaseDetails(){
        logDebug(TAG, "Loading purchase details...")
        GlobalScope.launch {
            stateCallback(SubState.Loading)
            withContext(Dispatchers.IO) {
                // Each call makes two billing requests, so ten run in sequence. Any single failing
                // product id yields CantConnect, even when the others succeed.
                val purchaseInapp = getPurchaseDetails("app.tracklia.pro", BillingClient.ProductType.INAPP)
                val purchaseMonth = getPurchaseDetails("app.tracklia.pro_month", BillingClient.ProductType.SUBS)
                val purchaseYear = getPurchaseDetails("app.tracklia.pro_year", BillingClient.ProductType.SUBS)
                val purchaseMonthV2 = getPurchaseDetails("app.tracklia.pro_month_v2", BillingClient.ProductType.SUBS)
                val purchaseYearV2 = getPurchaseDetails("app.tracklia.pro_year_v2", BillingClient.ProductType.SUBS)

                when {
                    purchaseInapp == null || purchaseMonth == null || purchaseYear == null ||
                            purchaseMonthV2 == null || purchaseYearV2 == null -> {
                        logDebug(TAG, "Failed to load SKUs")
                        stateCallback(SubState.CantConnect)
                    }
                    !purchaseInapp.hasPurchase &&
                            !purchaseMonth.hasPurchase &&
                            !purchaseYear.hasPurchase &&
                            !purchaseMonthV2.hasPurchase &&
                            !purchaseYearV2.hasPurchase -> {
                        logDebug(TAG, "No purchases found")
                        // NotPurchased offers only the v2 subscriptions and the one-time product.
                        // The older subscription ids are not passed.
                        stateCallback(
                            SubState.NotPurchased(
                                subsSku = purchaseMonthV2.sku,
                                subsYearlySku = purchaseYearV2.sku,
                                oneTimeSku = purchaseInapp.sku,
                            )
                        )
                    }
                    else -> {
                        // Each id stays null unless handlePurchases verified a purchase from that
                        // query's list.
                        var idLifetimePurchase: String? = null
                        var idMonthPurchase: String? = null
                        var idYearPurchase: String? = null
                        var idMonthV2Purchase: String? = null
                        var idYearV2Purchase: String? = null

                        // Inapp purchase
                        if (purchaseInapp.hasPurchase) {
                            logDebug(TAG, "InApp purchase found. Trying to handle it...")
                            idLifetimePurchase = handlePurchases(
                                purchaseInapp.purchase.billingResult,
                                purchaseInapp.purchase.purchasesList
                            )
                        }

                        // Monthly subscription
                        if (purchaseMonth.hasPurchase) {
                            logDebug(TAG, "Subs purchase found. Trying to handle it...")
                            // Every SUBS query returns the same list, so the four subscription
                            // calls can pick the same purchase. More than one id can then hold the
                            // same order id.
                            idMonthPurchase = handlePurchases(
                                purchaseMonth.purchase.billingResult,
                                purchaseMonth.purchase.purchasesList
                            )
                        }

                        // Yearly subscription
                        if (purchaseYear.hasPurchase) {
                            logDebug(TAG, "Yearly subs purchase found. Trying to handle it...")
                            idYearPurchase = handlePurchases(
                                purchaseYear.purchase.billingResult,
                                purchaseYear.purchase.purchasesList
                            )
                        }

                        // Monthly subscription v2
                        if (purchaseMonthV2.hasPurchase) {
                            idMonthV2Purchase = handlePurchases(
                                purchaseMonthV2.purchase.billingResult,
                                purchaseMonthV2.purchase.purchasesList
                            )
                        }

                        // Yearly subscription v2
                        if (purchaseYearV2.hasPurchase) {
                            idYearV2Purchase = handlePurchases(
                                purchaseYearV2.purchase.billingResult,
                                purchaseYearV2.purchase.purchasesList
                            )
                        }

                        // Purchases were reported, but none passed the state, signature or
                        // acknowledgement checks. This is reported as a connection failure.
                        if (idLifetimePurchase == null &&
                            idMonthPurchase == null &&
                            idYearPurchase == null &&
                            idMonthV2Purchase == null &&
                            idYearV2Purchase == null) {
                            logDebug(TAG, "Purchased found, but not handled. Something is wrong.")
                            stateCallback(SubState.CantConnect)
                        } else {
                            // purchaseYearV2 is passed even when it has no purchase; the check
                            // then returns false.
                            val hasProYearV2WithP1y = checkForProYearV2WithP1yBasePlan(
                                purchaseYearV2
                            )
                            if (::specificSubscriptionCallback.isInitialized) {
                                specificSubscriptionCallback(hasProYearV2WithP1y)
                            }
                            // Purchased carries all five order ids and SKUs. A null id marks a
                            // product that is not owned or was not handled.
                            stateCallback(
                                SubState.Purchased(
                                    inAppOrderId = idLifetimePurchase,
                                    subsOrderId = idMonthPurchase,
                                    subsYearlyOrderId = idYearPurchase,
                                    subsOrderIdV2 = idMonthV2Purchase,
                                    subsYearlyOrderIdV2 = idYearV2Purchase,
                                    subsSku = purchaseMonth.sku,
                                    subsYearlySku = purchaseYear.sku,
                                    oneTimeSku = purchaseInapp.sku,
                                    subsSkuV2 = purchaseMonthV2.sku,
                                    subsYearlySkuV2 = purchaseYearV2.sku
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * When the client is already connected, this reloads at once. Otherwise it reports Loading and
     * hands this helper to BillingStateListener for the connection result.
     */
    fun startConnection() {
        if (billingClient.isReady){
            logDebug(TAG, "Billing client is already connected")
            loadPurchaseDetails()
        } else {
            stateCallback(SubState.Loading)
            billingClient.startConnection(
                BillingStateListener(
                    this
                )
            )
        }
    }

    /**
     * MAIN_KEY is read by handlePurchases for the non-empty check and by verifySignature as the
     * public key.
     */
    companion object {
        // Base64-encoded RSA public key used to verify purchase signatures
        private const val MAIN_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
    }
}
