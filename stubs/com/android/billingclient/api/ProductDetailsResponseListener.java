// Stand-in for Google Play Billing's ProductDetailsResponseListener (not served here): receives
// the stocked products among those asked (never a null list).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
