/*
 * Wraps calls to InAppBillingService in a listener-based flow. startSetup asks whether in-app
 * billing is supported and records the answer; launchPurchaseFlow and consumeAsync then run one
 * operation at a time; dispose shuts the helper down. Every outcome reaches a listener as an
 * IabResult, with a Purchase built from the service's JSON on success. The purchase flow is
 * synchronous: launchPurchaseFlow fills an Intent from the service and hands it straight to
 * handleActivityResult. The asyncOperation field is the shared guard: flagStartAsync sets it, a
 * second operation or dispose throws while it is set, and each completion path clears it.
 */
package org.bramerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * In-app billing helper: sets up billing, runs a purchase and consumes it, and reports each
 * outcome to a listener. It talks to the billing service in com.android.vending.billing.
 */
public class IabHelper {

    /**
     * Success code, also tested by IabResult.isSuccess; the negative codes below are set by this
     * helper itself: -1002 for a null Intent or unparsable JSON, -1005 for a cancelled flow, -1008
     * when setup has not succeeded or the helper is disposed.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_DONE = -1008;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Only the application context is kept, so the helper holds no reference to the activity
     * passed to the constructor.
     */
    private final Context context;
    // The app's Play public key. The billing service stand-in returns unsigned purchase data.
    private final String signatureBase64;
    private boolean debugLog;
    private String debugTag = "IabHelper";
    /**
     * True only after startSetup got response 0; dispose resets it, and launchPurchaseFlow refuses
     * to run while it is false.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * Name of the operation in progress, or null when none is in progress.
     */
    private String asyncOperation;
    /**
     * Request code and listener of the pending purchase; a null purchaseListener means nothing is
     * pending, and handleActivityResult then ignores any result.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Until this is called with true, logDebug writes nothing; the tag replaces the default one
     * for later Log.d calls.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    /**
     * Runs synchronously, so the listener, if any, is called before this returns. Only response 0
     * marks setup done; calling again re-checks and may clear setupDone.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        int response = InAppBillingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        logDebug("Billing setup: response " + response);
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(response,
                    setupDone ? "Setup successful." : "Billing is not available."));
        }
    }

    /**
     * The service plays the purchase screen at once, so its result is handed to
     * handleActivityResult before this returns.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Reported through the listener rather than thrown, so the caller gets -1008 and no async
        // flag is taken.
        if (!setupDone || disposed) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing is not set up."), null);
            return;
        }
        // Throws before any state changes if another purchase or consume is still flagged.
        flagStartAsync("launchPurchaseFlow");
        this.requestCode = requestCode;
        purchaseListener = listener;
        Intent data = new Intent();
        int resultCode;
        try {
            // The service writes its response code and purchase JSON into data; a JSONException is
            // treated as a cancelled flow, so the listener gets -1005.
            resultCode = InAppBillingService.purchase(context.getPackageName(), sku, extraData, data);
        } catch (JSONException e) {
            resultCode = Activity.RESULT_CANCELED;
        }
        // The request code just stored is passed back, so this call always matches and delivers
        // the result before launchPurchaseFlow returns.
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return true if the result belonged to the purchase flow and was handled here
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving when no purchase is pending
        // (including a second delivery of the same result), returns false so the caller can handle
        // it.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared, and the flag released, before it is called, so the
        // listener can start a new purchase or consume at once.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        // A missing RESPONSE_CODE extra counts as 0; only a null Intent forces -1002.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        // Success needs all three: RESULT_OK, response 0 and purchase JSON present.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
            } catch (JSONException e) {
                // Malformed JSON ends as -1002 with no Purchase; true is still returned, because
                // the result did belong to this flow.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            // Any other case keeps the service's code; for example, RESULT_OK with response 7
            // gives IabResult(7, "Purchase failed.").
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
        }
        return true;
    }

    /**
     * Consumes the purchase and reports on the main thread after this returns.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Unlike the purchase flow, this does not check setupDone; it only needs no other
        // operation in progress.
        flagStartAsync("consume");
        // The consume itself runs on the calling thread; only the report is deferred.
        final int response = InAppBillingService.consumePurchase(context.getPackageName(), purchase.getToken());
        // The flag stays set until this Runnable runs on the main looper, so another purchase,
        // consume or dispose before then throws IabAsyncInProgressException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                // Because dispose cannot run while the flag is set, this is skipped only when the
                // helper was already disposed before consumeAsync was called, or when no listener
                // was given.
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(purchase, new IabResult(response,
                            response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
                                    : "Error consuming sku " + purchase.getSku()));
                }
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        // Refuses while an operation is flagged, for example between consumeAsync and its posted
        // report.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        // After this, launchPurchaseFlow reports -1008, and handleActivityResult returns false
        // because no purchase listener remains.
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    /**
     * A single-slot guard that allows one operation at a time and keeps the name for the error
     * message.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * Called from handleActivityResult and from the consume Runnable; it does not check which
     * operation held the flag.
     */
    private void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Listener for inventory queries; it declares no callback of its own.
     */
    public interface QueryInventoryFinishedListener {
    }
}
