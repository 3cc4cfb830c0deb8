// Stand-in for the Google Play store behind Play Billing (not served here): an in-JVM store that
// BillingClient talks to. Tests and the example stock it: products (addProduct), purchases left
// unconsumed (addPurchase, e.g. a pre-registration reward) and whether the next purchase is paid.
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class StubStore {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> unconsumed = new ArrayList<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private StubStore() {
    }

    /**
     * Stocks a product; its formatted price is the amount in currencyCode, US-formatted ("$0.99").
     * The title is not kept: no caller reads it.
     */
    public static synchronized void addProduct(String productId, String productType, String title,
                                               long priceAmountMicros, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(currency);
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        String price = format.format(BigDecimal.valueOf(priceAmountMicros, 6));
        products.put(productId, new SkuDetails(productId, productType, price, currencyCode));
    }

    /** Only a test's or the example's own call makes the next launched purchase go through. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Adds an unconsumed, unacknowledged purchase, as the store would after a payment. */
    public static synchronized Purchase addPurchase(String packageName, String productId,
                                                    String obfuscatedAccountId, String obfuscatedProfileId) {
        orderCount++;
        SkuDetails product = products.get(productId);
        Purchase purchase = new Purchase(packageName, String.format(Locale.US, "GPA.%04d-%04d", orderCount / 10000, orderCount % 10000),
                productId, product == null ? BillingClient.ProductType.INAPP : product.getType(),
                UUID.randomUUID().toString(), obfuscatedAccountId, obfuscatedProfileId);
        unconsumed.add(purchase);
        return purchase;
    }

    /** Purchases not consumed yet, oldest first. */
    public static synchronized List<Purchase> unconsumedPurchases() {
        return new ArrayList<>(unconsumed);
    }

    /** Empties the store and clears the flags. */
    public static synchronized void reset() {
        products.clear();
        unconsumed.clear();
        nextPurchasePaid = false;
    }

    static synchronized SkuDetails product(String productId) {
        return products.get(productId);
    }

    static synchronized boolean takeNextPurchasePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    static synchronized boolean ownsUnconsumed(String productId) {
        for (Purchase p : unconsumed) if (p.getProducts().contains(productId)) return true;
        return false;
    }

    static synchronized List<Purchase> unconsumedPurchases(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase p : unconsumed) if (p.getProductType().equals(productType)) result.add(p);
        return result;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase p : unconsumed) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                p.setAcknowledged();
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Iterator<Purchase> it = unconsumed.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
