// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is not served by Maven Central).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A billing client without a store behind it. It connects at once, lists the products of its
 * catalogue with their prices, and a purchase flow always ends unpaid (USER_CANCELED, no purchase).
 * It holds no purchases except those a test puts in with {@link #addTestPurchase(Purchase)}.
 */
public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    /**
     * The store's catalogue, filled with the products the app asks for: an id that names a period
     * ("month", "year") is a subscription with one base plan of that period (p1m, p1y; "-v2" for a
     * second version), any other id a one-time product.
     */
    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();

    private static synchronized ProductDetails listed(String productId) {
        ProductDetails details = CATALOGUE.get(productId);
        if (details != null) return details;
        boolean year = productId.contains("year");
        if (!year && !productId.contains("month")) {
            details = new ProductDetails(productId, ProductType.INAPP,
                    new ProductDetails.OneTimePurchaseOfferDetails("€29.99"), null);
        } else {
            boolean second = productId.endsWith("_v2");
            String basePlanId = (year ? "p1y" : "p1m") + (second ? "-v2" : "");
            // The prices are fixed strings here, whereas Play Billing takes them from the
            // product's setup in the Play Console and formats them for the user.
            String price = year ? (second ? "€19.99" : "€14.99") : (second ? "€2.49" : "€1.99");
            ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(
                    Collections.singletonList(new ProductDetails.PricingPhase(price)));
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    basePlanId, productId + ":" + basePlanId, phases);
            details = new ProductDetails(productId, ProductType.SUBS, null, Collections.singletonList(offer));
        }
        CATALOGUE.put(productId, details);
        return details;
    }

    /** Purchases owned by the user; only a test puts any here. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    /** Test hook: makes the store hold this purchase, as if the user had bought it. */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (OWNED) {
            OWNED.add(purchase);
        }
    }

    /** Test hook: removes every purchase added with {@link #addTestPurchase(Purchase)}. */
    public static void clearTestPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The connection succeeds on the next main-looper turn without any service, and
        // onBillingServiceDisconnected is never called, whereas Play Billing binds to the Play
        // Store service and reports a lost connection through that callback.
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The flow is shown and left by the user without paying: the listener gets USER_CANCELED and no
     * purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected.");
        }
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            ProductDetails known = listed(item.getProductDetails().getProductId());
            if (known.getSubscriptionOfferDetails() != null && !hasOfferToken(known, item.getOfferToken())) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "Invalid offer token.");
            }
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null));
        return result(BillingResponseCode.OK, "");
    }

    private static boolean hasOfferToken(ProductDetails details, String offerToken) {
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            if (offer.getOfferToken().equals(offerToken)) return true;
        }
        return false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected."), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            // Any id of the asked type is found here because listed invents it, while Play Billing
            // leaves out products that are not set up in the Play Console.
            ProductDetails details = listed(product.getProductId());
            if (details.getProductType().equals(product.getProductType())) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /** Answers the owned purchases whose products the catalogue lists under the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected."), new ArrayList<>());
            return;
        }
        List<Purchase> found = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                for (String productId : purchase.getProducts()) {
                    ProductDetails details = listed(productId);
                    if (details.getProductType().equals(params.getProductType())) {
                        found.add(purchase);
                        break;
                    }
                }
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (!ready) {
            responseListener.onAcknowledgePurchaseResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected."));
            return;
        }
        boolean owned = false;
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned = true;
                    break;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(owned
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Purchase token is not owned."));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
