// Stand-in for Firebase Analytics (not served here): every event is logged and kept in the public
// list loggedEvents, so a test can read what would have been sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Events are kept instead of sent: logEvent copies the parameters into a LoggedEvent in
 * loggedEvents, while Firebase Analytics uploads events. getInstance ignores its context here.
 */
public final class FirebaseAnalytics {
    public static final class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";

        private Event() {
        }
    }

    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params == null ? new Bundle() : new Bundle(params);
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params);
        Log.d("FirebaseAnalytics", "event: " + event);
        loggedEvents.add(event);
    }
}
