package com.android.billingclient.api;

/** Stand-in of the Play billing client's connection listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
