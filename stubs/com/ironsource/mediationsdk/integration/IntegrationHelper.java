// Stand-in for ironSource's IntegrationHelper (not served here): logs that the stand-in is what is
// integrated.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "ironSource stand-in integrated in " + activity.getPackageName() + "; no ad networks");
    }
}
