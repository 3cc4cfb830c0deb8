// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served here): receives the
// outcome of launchBillingFlow; the list is null unless the purchase went through.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
