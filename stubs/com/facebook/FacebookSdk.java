// Stand-in for the Facebook SDK's FacebookSdk (not served here): remembers the application
// context. Like the SDK's start-up initialisation, getApplicationContext falls back to the
// running Application when sdkInitialize has not been called in this process.
package com.facebook;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        Log.d("FacebookSdk", "initialized for " + applicationContext.getPackageName());
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                Log.w("FacebookSdk", "no running application", e);
            }
        }
        if (context == null) throw new IllegalStateException("The SDK has not been initialized.");
        return context;
    }
}
