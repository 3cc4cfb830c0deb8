// Stand-in for Google Play Billing's Purchase (not served here): a purchase held by StubStore
// until it is consumed.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String packageName;
    private final String orderId;
    private final List<String> products;
    private final String productType;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private volatile boolean acknowledged;

    /**
     * Unlike the library, which builds a Purchase from its JSON and signature, this stub takes the
     * fields directly and has no original JSON, signature, purchase state or order-id getter.
     */
    Purchase(String packageName, String orderId, String productId, String productType, String purchaseToken,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.packageName = packageName;
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = obfuscatedAccountId == null && obfuscatedProfileId == null
                ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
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
