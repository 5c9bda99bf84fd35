/*
 * Builds a billing client and starts its connection in the private constructor. The first
 * getInstance call begins the purchase check, and later calls return the same object even when
 * they pass other product ids. Once setup reports OK, it queries owned in-app purchases. It sets
 * the ads-free flag in SharedPrefHelper when any purchased one lists a known product id. It only
 * ever writes true, so nothing here clears the flag.
 */
package com.pelsalio.airteltv.service;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.pelsalio.airteltv.common.SharedPrefHelper;

import java.util.Arrays;
import java.util.List;

/**
 * One per process: connects the billing client, asks which in-app products are owned, and marks
 * the app ads-free ("IS_ADS_FREE_KEY") when one of the known products is owned and purchased.
 */
public class BillingDataSource implements BillingClientStateListener {
    private static BillingDataSource instance;
    private final Application application;
    private final List<String> knownInappProducts;
    private final BillingClient billingClient;

    private BillingDataSource(Application application, String[] knownInappProducts) {
        this.application = application;
        this.knownInappProducts = Arrays.asList(knownInappProducts);
        billingClient = BillingClient.newBuilder(application).build();
        billingClient.startConnection(this);
    }

    public static synchronized BillingDataSource getInstance(Application application, String[] knownInappProducts) {
        if (instance == null) {
            instance = new BillingDataSource(application, knownInappProducts);
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code skips the query, so the stored flag keeps whatever value it
        // already had.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().stream().anyMatch(knownInappProducts::contains)) {
                    SharedPrefHelper.getInstance(application).setFlag("IS_ADS_FREE_KEY", true);
                }
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
