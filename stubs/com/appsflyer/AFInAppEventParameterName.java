// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName (not served here): the parameter
// names the callers log.
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String PRICE = "af_price";

    private AFInAppEventParameterName() {
    }
}
