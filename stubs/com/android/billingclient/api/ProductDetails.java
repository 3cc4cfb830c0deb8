// Stand-in for Google Play Billing's ProductDetails (not served here): a product stocked in
// StubStore; one-time (in-app) products carry their price as OneTimePurchaseOfferDetails.
package com.android.billingclient.api;

public final class ProductDetails {
    public static final class OneTimePurchaseOfferDetails {
        private final SkuDetails product;

        private OneTimePurchaseOfferDetails(SkuDetails product) {
            this.product = product;
        }

        public String getFormattedPrice() {
            return product.getPrice();
        }

        public String getPriceCurrencyCode() {
            return product.getPriceCurrencyCode();
        }
    }

    private final SkuDetails product;

    ProductDetails(SkuDetails product) {
        this.product = product;
    }

    public String getProductId() {
        return product.getSku();
    }

    /** Null for products that are not one-time (in-app) products. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(product.getType()) ? new OneTimePurchaseOfferDetails(product) : null;
    }
}
