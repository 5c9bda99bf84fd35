package com.android.billingclient.api;

import java.util.List;

/** Stand-in of the Play billing client's purchase: one purchased product. */
public class Purchase {
    private final String productId;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    /**
     * Fixed to PURCHASED; the library's Purchase can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
