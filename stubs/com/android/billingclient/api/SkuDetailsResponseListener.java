// Stand-in for Google Play Billing's SkuDetailsResponseListener (not served here): receives the
// stocked products among the skus asked (never a null list).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
