// Stand-in for Google Play in-app billing: there is no store here. Setup succeeds, nothing is owned and a
// purchase is not paid; only a test's own call to setStoreForTest can make the store fail or a purchase pay.
package com.evlaria.imageprojector.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    private static boolean storeAvailable = true, purchasePaid;
    private static final Map<String, Purchase> owned = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether the store answers and whether purchases are paid; forgets what was owned. */
    public static void setStoreForTest(boolean available, boolean paid) {
        storeAvailable = available;
        purchasePaid = paid;
        owned.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(storeAvailable ? new IabResult(0, "Setup successful.")
                : new IabResult(3, "Billing service unavailable on device."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Answers at once on the caller's thread, unlike the Play billing helper, which queries on
        // a background thread and answers later.
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!purchasePaid) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "Purchase not paid."), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData);
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }
}
