package com.android.billingclient.api;

import java.util.List;

/** Stand-in of the Play billing client's listener for owned purchases. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
