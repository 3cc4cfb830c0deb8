/*
 * Chooses which storage-related permissions to check from the app's targetSdkVersion. It then
 * either reports success at once or hands that permission set to PermissionRequest. init returns
 * one lazily created shared instance, and showPermissionDialog keeps no state between calls. With
 * a null listener nothing is requested and nothing is reported, whether or not the permissions are
 * granted.
 */
package com.zalbezo.gp.permission;

import android.app.Activity;
import android.os.Build;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.dialog.permission.PermissionRequest;
import com.zalbezo.gp.utils.LogUtil;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

/**
 * 存储权限申请
 * targetSdkVersion >= 33: 媒体读取权限
 * targetSdkVersion < 33:
 * android.permission.WRITE_EXTERNAL_STORAGE
 * android.permission.READ_EXTERNAL_STORAGE
 */

public class EyouPermission {
    /**
     * volatile so the double-checked test in init cannot see a partly built instance published by
     * another thread.
     */
    public volatile static EyouPermission instance = null;
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
    /**
     * 获取单例
     */
    public static EyouPermission init() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from each
        // creating one.
        if (instance == null) {
            synchronized (EyouPermission.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }
        }
        return instance;
    }

    /**
     * 判断权限回调
     */
    public void showPermissionDialog(Activity self, OnPermissionListener mOnPermissionListener) {
        // The branch follows the app's declared target level, not the API level of the device it
        // runs on; TIRAMISU is 33.
        int targetSdkVersion=self.getApplicationInfo().targetSdkVersion;
        LogUtil.d("TargetSdkVersion:"+targetSdkVersion);
        if (targetSdkVersion>=Build.VERSION_CODES.TIRAMISU){
            LogUtil.d("Request Permissions For targetSdkVersion >= 33 ");
            String[] permission33 = {READ_MEDIA_IMAGES,READ_MEDIA_VIDEO,READ_MEDIA_AUDIO};
            // isGranted is true only when every permission in the array is granted, so one missing
            // media permission sends the whole three-permission array to PermissionRequest.
            if (XXPermissions.isGranted(self,permission33)){
                if (mOnPermissionListener != null)
                    mOnPermissionListener.onSuccess();
            }else{
                if (mOnPermissionListener != null){
                    new PermissionRequest(self, mOnPermissionListener, permission33);
                }
            }
        }else{
            LogUtil.d("Request Permissions For targetSdkVersion < 33 ");
            String[] permission = {Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
            if (!XXPermissions.isGranted(self, permission)) {
                if (mOnPermissionListener != null){
                    new PermissionRequest(self, mOnPermissionListener, permission);
                }
            } else {
                if (mOnPermissionListener != null)
                    mOnPermissionListener.onSuccess();
            }
        }
    }
}
