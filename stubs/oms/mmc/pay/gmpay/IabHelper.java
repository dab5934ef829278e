// Stands in for the Google Play in-app billing helper (IabHelper), a billing service that is not rebuilt: nothing is paid.
package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The link to Google Play billing. Setup succeeds and the account owns nothing; every purchase
 * flow answers "user canceled", unless a test has called {@link #answerNextPurchasePaid()}, and
 * then that one flow answers a purchase. Owned purchases are kept for the process and go when
 * consumed. Answers come on the main thread; one asynchronous operation runs at a time.
 */
public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean payNextPurchase;

    public boolean setupDone;
    private boolean asyncInProgress;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface SetupListener {
        void onSetupFinished(GooglePayResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(GooglePayResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, GooglePayResult result);
    }

    public interface ConsumeMultiListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<GooglePayResult> results);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(GooglePayResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Context and key are ignored here; Google Play's IabHelper keeps them to bind the billing
     * service and verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow answers a purchase instead of a cancel. */
    public static synchronized void answerNextPurchasePaid() {
        payNextPurchase = true;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case OK:
                return "OK";
            case USER_CANCELED:
                return "User canceled";
            case ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "Response " + code;
        }
    }

    public void startSetup(final SetupListener listener) {
        // Setup never binds a service and always reports OK, where Google Play's helper reports an
        // error when billing is unavailable.
        setupDone = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new GooglePayResult(OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        setupDone = false;
    }

    /** No flow waits for an activity result here: each answers by itself. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, where Google Play's helper returns true for its own request code and
        // finishes the purchase there.
        return false;
    }

    public boolean subscriptionsSupported() {
        // Always true, where Google Play's helper asks the billing service whether subscriptions
        // are supported.
        return true;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launch(ITEM_TYPE_INAPP, sku, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                               String extraData) throws IabAsyncInProgressException {
        launch(ITEM_TYPE_SUBS, sku, listener, extraData);
    }

    private void launch(String itemType, String sku, final PurchaseListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Nothing checks that setup has finished, where Google Play's helper throws
        // IllegalStateException before setup.
        start("launchPurchaseFlow");
        final Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = payNextPurchase ? new Purchase(itemType, sku, extraData, "") : null;
            payNextPurchase = false;
            if (purchase != null) {
                owned.put(sku, purchase);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                if (purchase == null) {
                    listener.onPurchaseFinished(new GooglePayResult(USER_CANCELED, "User canceled."), null);
                } else {
                    listener.onPurchaseFinished(new GooglePayResult(OK, "Success"), purchase);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) throws IabAsyncInProgressException {
        start("consume");
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onConsumeFinished(purchase, consume(purchase));
            }
        });
    }

    public void consumeMultiAsync(final List<Purchase> purchases, final ConsumeMultiListener listener)
            throws IabAsyncInProgressException {
        start("consume");
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                List<GooglePayResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) throws IabAsyncInProgressException {
        start("refresh inventory");
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                Inventory inventory = new Inventory();
                synchronized (IabHelper.class) {
                    for (Purchase purchase : owned.values()) {
                        inventory.addPurchase(purchase);
                    }
                }
                listener.onQueryInventoryFinished(new GooglePayResult(OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    private void start(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because another async operation is in progress.");
        }
        asyncInProgress = true;
    }

    private static GooglePayResult consume(Purchase purchase) {
        synchronized (IabHelper.class) {
            // Subscriptions are consumed here too, where Google Play's helper refuses to consume
            // items of type subs.
            if (purchase != null && owned.remove(purchase.getSku()) != null) {
                return new GooglePayResult(OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        return new GooglePayResult(ITEM_NOT_OWNED, "Item not owned");
    }
}
