// Stand-in for Google Play Billing's Purchase (not served here): a purchase held by StubStore
// until it is consumed.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String packageName;
    private final String orderId;
    private final List<String> products;
    private final String productType;
    private final String purchaseToken;
    private final long purchaseTime;
    private final AccountIdentifiers accountIdentifiers;
    private volatile boolean acknowledged;

    Purchase(String packageName, String orderId, String productId, String productType, String purchaseToken,
             long purchaseTime, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.packageName = packageName;
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.accountIdentifiers = obfuscatedAccountId == null && obfuscatedProfileId == null
                ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Null when the flow gave neither an obfuscated account id nor a profile id. */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    String getProductType() {
        return productType;
    }

    void setAcknowledged() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", packageName=" + packageName + ", products=" + products
                + ", purchaseToken=" + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }
}
