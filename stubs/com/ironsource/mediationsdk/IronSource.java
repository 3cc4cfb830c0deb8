// Stand-in for ironSource's IronSource (not served here): rewarded video with no ad network behind
// it. No ad is available unless a test's or the example's own call loads one (loadTestAd). Showing
// an ad uses it up; like a real ad, the events come afterwards: posted to the main looper, they go
// to the listener in place then: opened, rewarded (with the placement), closed, then availability
// false. Showing with no ad reports a show failure the same way. The user ids it is given are not
// kept: nothing reads them.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public final class IronSource {
    private static final String TAG = "IronSource";

    private static volatile RewardedVideoListener listener;
    private static volatile Map<String, String> serverParameters = new HashMap<>();
    private static String adRewardName;
    private static int adRewardAmount;

    private IronSource() {
    }

    /** Test hook: makes one rewarded video available, paying rewardAmount of rewardName. */
    public static void loadTestAd(String rewardName, int rewardAmount) {
        synchronized (IronSource.class) {
            adRewardName = rewardName;
            adRewardAmount = rewardAmount;
        }
        RewardedVideoListener current = listener;
        if (current != null) current.onRewardedVideoAvailabilityChanged(true);
    }

    /** Test hook: no ad, no listener, no parameters. */
    public static synchronized void reset() {
        adRewardName = null;
        listener = null;
        serverParameters = new HashMap<>();
    }

    public static void init(Activity activity, String key) {
        if (key == null || key.isEmpty()) {
            Log.e(TAG, "init failed: no app key");
            return;
        }
        Log.d(TAG, "init with app key " + key);
    }

    public static void getOfferwallCredits() {
        Log.d(TAG, "getOfferwallCredits: no offerwall");
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        serverParameters = new HashMap<>(parameters);
    }

    public static Map<String, String> getRewardedVideoServerParameters() {
        return serverParameters;
    }

    public static void setUserId(String id) {
    }

    public static boolean setDynamicUserId(String id) {
        return true;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return adRewardName != null;
    }

    public static void showRewardedVideo(String placementName) {
        final Placement placement;
        synchronized (IronSource.class) {
            placement = adRewardName == null ? null : new Placement(placementName, adRewardName, adRewardAmount);
            adRewardName = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoListener current = listener;
            if (current == null) return;
            if (placement == null) {
                current.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show"));
                return;
            }
            current.onRewardedVideoAdOpened();
            current.onRewardedVideoAdRewarded(placement);
            current.onRewardedVideoAdClosed();
            current.onRewardedVideoAvailabilityChanged(false);
        });
    }
}
