/*
 * Stand-in for the Google Play in-app billing service, not the real Play Store. It plays the
 * purchase screen without showing one: every purchase ends unpaid (the user cancelled) unless a
 * test has called approveNextPurchase. A completed purchase stays owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static boolean approveNext;
    // purchase token -> sku of each purchase not consumed yet
    private static final Map<String, String> owned = new HashMap<>();

    private InAppBillingService() {
    }

    /** For tests only: the next purchase is paid and completes. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /**
     * Always answers RESULT_OK whatever the package or item type, unlike Play billing, which
     * reports unsupported types.
     */
    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /**
     * Plays the purchase screen for sku and fills data as that screen would.
     *
     * @return the screen's activity result code
     */
    public static synchronized int purchase(String packageName, String sku, String developerPayload, Intent data)
            throws JSONException {
        if (!approveNext) {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        approveNext = false;
        if (owned.containsValue(sku)) {
            data.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
            return Activity.RESULT_OK;
        }
        String token = UUID.randomUUID().toString();
        owned.put(token, sku);
        JSONObject purchase = new JSONObject()
                .put("orderId", "standin." + token)
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", developerPayload)
                .put("purchaseToken", token);
        data.putExtra(RESPONSE_CODE, RESULT_OK);
        data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
        return Activity.RESULT_OK;
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
