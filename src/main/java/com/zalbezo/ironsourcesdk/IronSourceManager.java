/*
 * Wraps the IronSource SDK for rewarded video. init reads the app key from the manifest meta-data
 * IRON_APP_KEY, turns on client-side callbacks and starts the SDK; onResume and onPause forward
 * activity lifecycle events. initServiceInfo and each showRewardVideo overload rebuild a map of
 * game, server and role values, set it as the rewarded-video server parameters and set the user id
 * before use. IronSource keeps a single rewarded-video listener, so setRewardedVideoListener, the
 * listener-taking init and the OnAdRewardListener overload of showRewardVideo each replace
 * whatever listener was set before. The game id comes from the string resource zalbezo_id, looked
 * up by name through MResource.
 */
package com.zalbezo.ironsourcesdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceManager {

    /**
     * The SDK version is part of the tag, so log lines show which wrapper build produced them.
     */
    public static final String TAG = "IronSourceLog_7.2.8";

    private static IronSourceManager instance;

    /**
     * Lazily creates the shared instance; the inner null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化
     */
    public void init(Activity activity) {
        Log.d(TAG,"IronSourceManager init");
        IntegrationHelper.validateIntegration(activity);
        //清单文件配置的IRON_APP_KEY
        String ironsourceAppKey = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            //Ironsource apikey
            ironsourceAppKey = appInfo.metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + ironsourceAppKey);
        Log.d(TAG, "initIronSource " + ironsourceAppKey);
        IronSource.getOfferwallCredits();
        SupersonicConfig conf = SupersonicConfig.getConfigObj();
        // With client-side callbacks on, a granted reward is reported on the device through
        // onRewardedVideoAdRewarded, which is what both wrapper listeners rely on.
        conf.setClientSideCallbacks(true);
        // The SupersonicConfig setting is made before this call, so it is in place when the SDK
        // starts.
        IronSource.init(activity, ironsourceAppKey);
        // Lets the SDK watch connectivity changes, which can change the availability reported to
        // onRewardedVideoAvailabilityChanged.
        IronSource.shouldTrackNetworkState(activity, true);
    }


    /**
     * 初始化(带广告回调)
     */
    public void init(Activity activity, RewardedVideoListener rewardedVideoListener) {
        // Same key lookup and start-up as the other init, except that it installs the forwarding
        // listener first and skips the getOfferwallCredits call.
        IntegrationHelper.validateIntegration(activity);
        //清单文件配置的IRON_APP_KEY
        String ironsourceAppKey = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            //Ironsource apikey
            ironsourceAppKey = appInfo.metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + ironsourceAppKey);
        Log.d(TAG, "initIronSource " + ironsourceAppKey);
        // Registered before IronSource.init so that availability callbacks raised during start-up
        // already reach the caller's listener.
        setRewardedVideoListener(rewardedVideoListener);
        SupersonicConfig conf = SupersonicConfig.getConfigObj();
        conf.setClientSideCallbacks(true);
        IronSource.init(activity, ironsourceAppKey);
        IronSource.shouldTrackNetworkState(activity, true);
    }

    public void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener){
        // Wraps the caller's listener in a new one that forwards each of the eight callbacks only
        // when that listener is non-null, so passing null installs a listener that ignores every
        // event.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdStarted();
                }
            }

            @Override
            public void onRewardedVideoAdEnded() {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdEnded();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdRewarded(placement);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdShowFailed(ironSourceError);

                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (rewardedVideoListener!=null){
                    rewardedVideoListener.onRewardedVideoAdClicked(placement);
                }
            }
        });
    }

    /**
     * 上传游戏服务器信息
     * 获取服务器id
     * 获取角色id
     * 获取sdkUID
     *
     * @param serverid 服务器id
     * @param roleid 角色id
     * @param sdkUID sdkUID
     */
    public void initServiceInfo(Activity activity, String serverid, String roleid, String sdkUID) {
        Log.d(TAG, "initServiceInfo");
        Map<String, String> extraParams = new HashMap<>();
        // MResource returns 0 when no such resource field exists; getString(0) then throws
        // Resources.NotFoundException, which nothing here catches.
        int gameId = MResource.getIdByName(activity, "string", "zalbezo_id");
        extraParams.put("game_id", activity.getResources().getString(gameId));
        extraParams.put("server_id", serverid);
        extraParams.put("role_id", roleid);
        // Sets only game, server and role; the showRewardVideo overloads rebuild this map and set
        // it again with os_type and place_name added.
        IronSource.setRewardedVideoServerParameters(extraParams);
        // The same sdkUID is used for both the user id and the dynamic user id.
        IronSource.setUserId(sdkUID);
        IronSource.setDynamicUserId(sdkUID);
        Log.d(TAG, extraParams.toString());
    }

    public void onResume(Activity activity){
        Log.d(TAG, "onResume");
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity){
        Log.d(TAG, "onPause");
        IronSource.onPause(activity);
    }


    /**
     * isRewardedVideoAvailable is queried twice, once for the log and once for the result, so the
     * logged value and the returned value come from separate calls.
     */
    public boolean isRewardedVideoAvailable(){
        Log.d(TAG, "isRewardedVideoAvailable " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * 展示视频广告
     *
     * @param serverid 服务器id
     * @param roleid 角色id
     * @param sdkUID sdkUID
     * @param placementName 广告位名称
     * @param onRewardVideoListener 广告回调
     */
    public void showRewardVideo(Activity activity, String serverid, String roleid, String sdkUID, String placementName, final OnAdRewardListener onRewardVideoListener) {
        Log.d(TAG, "showRewardVideo OnAdRewardListener");
        Log.d(TAG, "showRewardVideo serverId:" + serverid);
        Log.d(TAG, "showRewardVideo roleid:" + roleid);
        Log.d(TAG, "showRewardVideo sdkuid:" + sdkUID);
        Log.d(TAG, "showRewardVideo placementName:" + placementName);
        Map<String, String> extraParams = new HashMap<>();
        int gameId = MResource.getIdByName(activity, "string", "zalbezo_id");
        extraParams.put("game_id", activity.getResources().getString(gameId));
        extraParams.put("server_id", serverid);
        extraParams.put("role_id", roleid);
        // Fixed value sent with every rewarded video from these overloads, alongside the placement
        // name.
        extraParams.put("os_type", "1");
        extraParams.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(sdkUID);
        IronSource.setDynamicUserId(sdkUID);
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        // When no ad is loaded, only a toast with the ad_not string appears; this branch makes no
        // call on onRewardVideoListener.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            try {
                Log.d(TAG, "没有广告观看1");
                // Toast needs a thread with a Looper. If making it throws, the toast is shown from
                // the main thread instead.
                Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show());
            }
        }
        IronSource.setRewardedVideoListener(new RewardedVideoListener(){

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed");
                // Fires on every close, rewarded or not, so a watched-to-reward ad produces both
                // onSuccess and onFinish.
                onRewardVideoListener.onFinish();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d(TAG, "onRewardedVideoAvailabilityChanged:"+available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(TAG, "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(TAG, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdRewarded");
                onRewardVideoListener.onSuccess();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdShowFailed");
                onRewardVideoListener.onFaile(ironSourceError.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdClicked:"+placement);
            }
        });

    }

    /**
     * 展示视频广告
     *
     * @param serverid 服务器id
     * @param roleid 角色id
     * @param sdkUID sdkUID
     * @param placementName 广告位名称
     * @param onRewardVideoListener 广告回调
     */
    public void showRewardVideo(Activity activity, String serverid, String roleid, String sdkUID, String placementName, final OnRewardListener onRewardVideoListener) {
        Log.d(TAG, "showRewardVideo OnRewardListener");
        Log.d(TAG, "showRewardVideo serverId:" + serverid);
        Log.d(TAG, "showRewardVideo roleid:" + roleid);
        Log.d(TAG, "showRewardVideo sdkuid:" + sdkUID);
        Log.d(TAG, "showRewardVideo placementName:" + placementName);
        Map<String, String> extraParams = new HashMap<>();
        int gameId = MResource.getIdByName(activity, "string", "zalbezo_id");
        extraParams.put("game_id", activity.getResources().getString(gameId));
        extraParams.put("server_id", serverid);
        extraParams.put("role_id", roleid);
        extraParams.put("os_type", "1");
        extraParams.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(sdkUID);
        IronSource.setDynamicUserId(sdkUID);
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            // Called right after the show request, before the SDK has reported opening or
            // rewarding anything.
            onRewardVideoListener.onSuccess();
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            // The listener hears of the failure before the toast is attempted, so a failing toast
            // cannot stop the callback.
            onRewardVideoListener.onFaile();
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            try {
                Log.d(TAG, "没有广告观看");
                Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * 展示视频广告
     *
     * @param serverid 服务器id
     * @param roleid 角色id
     * @param sdkUID sdkUID
     * @param placementName 广告位名称
     */
    public void showRewardVideo(Activity activity, String serverid, String roleid, String sdkUID, String placementName) {
        Log.d(TAG, "showRewardVideo noListener");
        Log.d(TAG, "showRewardVideo serverId:" + serverid);
        Log.d(TAG, "showRewardVideo roleid:" + roleid);
        Log.d(TAG, "showRewardVideo sdkuid:" + sdkUID);
        Log.d(TAG, "showRewardVideo placementName:" + placementName);
        Map<String, String> extraParams = new HashMap<>();
        int gameId = MResource.getIdByName(activity, "string", "zalbezo_id");
        extraParams.put("game_id", activity.getResources().getString(gameId));
        extraParams.put("server_id", serverid);
        extraParams.put("role_id", roleid);
        extraParams.put("os_type", "1");
        extraParams.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(sdkUID);
        IronSource.setDynamicUserId(sdkUID);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            try {
                Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(MResource.getIdByName(activity, "string", "ad_not")), Toast.LENGTH_SHORT).show());
            }
        }
    }
}
