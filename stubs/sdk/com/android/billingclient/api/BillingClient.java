package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the Play billing client (not served here). It answers unpaid, later, on the main
 * thread: no product is owned unless a test's own call to ownForTest says so.
 */
public class BillingClient {
    private static final List<String> ownedInappProducts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public @interface BillingResponseCode {
        int OK = 0;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static class Builder {
        /**
         * Builds without any purchases listener; the Play billing library's build throws when none
         * was set.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: marks an in-app product owned and purchased. */
    public static void ownForTest(String productId) {
        ownedInappProducts.add(productId);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always OK here; the real client reports the Play service's actual setup result.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            for (String productId : ownedInappProducts) purchases.add(new Purchase(productId));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }
}
