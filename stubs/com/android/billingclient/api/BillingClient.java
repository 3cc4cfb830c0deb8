// Stand-in for Google Play Billing's BillingClient (not served here): a client of the in-JVM
// StubStore. Purchases answer USER_CANCELED unless a test's or example's own call set
// StubStore.setNextPurchasePaid(true). Results reach the listeners synchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /**
     * Only part of the real library's response codes; the values given match the real ones.
     */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String IN_APP_MESSAGING = "inAppMessaging";
        public static final String PRODUCT_DETAILS = "productDetails";
    }

    /**
     * Only INAPP here; the real class also has SUBS.
     */
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class SkuType {
        public static final String INAPP = ProductType.INAPP;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and reports OK before returning, whereas the real client binds to the Play
     * Store service and reports later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * A fixed answer, with only these two features supported; the real client asks the Play Store.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return disconnected();
        boolean supported = FeatureType.PRODUCT_DETAILS.equals(feature) || FeatureType.IN_APP_MESSAGING.equals(feature);
        return supported ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                StubStore.unconsumedPurchases(params.getProductType()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = StubStore.product(sku);
            if (details != null && details.getType().equals(params.getType())) found.add(details);
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.getProductList()) {
            SkuDetails details = StubStore.product(asked.getProductId());
            if (details != null && details.getType().equals(asked.getProductType())) found.add(new ProductDetails(details));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Returns OK once the store's purchase screen is "shown"; the outcome (USER_CANCELED unless the
     * next purchase was set paid, ITEM_UNAVAILABLE, ITEM_ALREADY_OWNED or OK with the new purchase)
     * goes to the PurchasesUpdatedListener before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        String productId = params.getProductId();
        if (productId == null) return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product in the flow params.");
        BillingResult outcome;
        Purchase purchase = null;
        synchronized (StubStore.class) {
            if (StubStore.product(productId) == null) {
                outcome = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable: " + productId);
            } else if (StubStore.ownsUnconsumed(productId)) {
                outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned: " + productId);
            } else if (!StubStore.takeNextPurchasePaid()) {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
            } else {
                purchase = StubStore.addPurchase(context.getPackageName(), productId,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                outcome = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        purchasesListener.onPurchasesUpdated(outcome,
                purchase == null ? null : new ArrayList<>(Collections.singletonList(purchase)));
        int code = outcome.getResponseCode();
        return code == BillingResponseCode.ITEM_UNAVAILABLE || code == BillingResponseCode.ITEM_ALREADY_OWNED
                ? outcome : new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        listener.onAcknowledgePurchaseResponse(StubStore.acknowledge(params.getPurchaseToken())
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No unconsumed purchase with this token."));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (!ready) {
            listener.onConsumeResponse(disconnected(), token);
            return;
        }
        listener.onConsumeResponse(StubStore.consume(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No unconsumed purchase with this token."), token);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected; call startConnection.");
    }
}
