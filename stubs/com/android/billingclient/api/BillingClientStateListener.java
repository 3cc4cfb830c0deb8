// Stand-in for Google Play Billing's BillingClientStateListener (not served here): told when the
// stand-in BillingClient has connected to StubStore.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
