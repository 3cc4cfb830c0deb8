// Stand-in for Google Play Billing's ConsumeResponseListener (not served here): receives the
// result of consumeAsync with the purchase token it was given.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
