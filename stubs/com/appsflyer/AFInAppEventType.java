// Stand-in for the AppsFlyer SDK's AFInAppEventType (not served here): the event names the callers
// log.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
    public static final String PURCHASE = "af_purchase";
    public static final String LOGIN = "af_login";

    private AFInAppEventType() {
    }
}
