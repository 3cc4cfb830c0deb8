// Stand-in for the AppsFlyer SDK's AppsFlyerLib (not served here): keeps the settings it is given
// and every event it is asked to send (public list loggedEvents, each with the customer user id and
// currency in force), and logs them. The AppsFlyer id is made once per install and kept in the
// app's preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;
        public final String currencyCode;

        LoggedEvent(String name, Map<String, Object> values, String customerUserId, String currencyCode) {
            this.name = name;
            this.values = values == null ? new HashMap<>() : new HashMap<>(values);
            this.customerUserId = customerUserId;
            this.currencyCode = currencyCode;
        }

        @Override
        public String toString() {
            return name + " " + values + " user=" + customerUserId + " currency=" + currencyCode;
        }
    }

    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private volatile String androidId;
    private volatile boolean debugLog;
    private volatile String currencyCode;
    private volatile String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The id is used only in the debug log line of logEvent, while the real SDK sends it with its
     * data.
     */
    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /**
     * Nothing is sent anywhere, unlike in the real SDK; the event is only logged and kept, whether
     * or not the SDK was started.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LoggedEvent event = new LoggedEvent(eventName, eventValues, customerUserId, currencyCode);
        Log.d("AppsFlyerLib", "event: " + event + (debugLog ? " androidId=" + androidId : ""));
        loggedEvents.add(event);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-stub", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + String.format(Locale.US, "%019d", new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * The token is ignored and only a log line is written, whereas the real SDK registers the
     * token for uninstall measurement.
     */
    public void updateServerUninstallToken(Context context, String token) {
        Log.d("AppsFlyerLib", "uninstall token updated");
    }
}
