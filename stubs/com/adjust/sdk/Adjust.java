// Stand-in for the Adjust SDK's Adjust (not served here): every tracked event is logged and kept in
// the public list trackedEvents, so a test can read what would have been sent. The adid is null
// until the first event is tracked, then one made-up id for the process.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    private static volatile String adid;

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "track " + event);
        trackedEvents.add(event);
        if (adid == null) adid = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getAdid() {
        return adid;
    }
}
