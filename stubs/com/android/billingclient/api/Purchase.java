// Stand-in for Play Billing's Purchase (com.android.billingclient:billing is not served by Maven Central).
package com.android.billingclient.api;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store hands it over: the JSON it signed and its signature. Nothing here signs
 * or checks; the app verifies the signature itself.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        String orderId = parsedJson.optString("orderId");
        return TextUtils.isEmpty(orderId) ? null : orderId;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = parsedJson.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (parsedJson.has("productId")) {
            products.add(parsedJson.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    /** The store writes 4 for a pending purchase; any other state is a completed one. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Purchase)) return false;
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson) && TextUtils.equals(signature, other.signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
