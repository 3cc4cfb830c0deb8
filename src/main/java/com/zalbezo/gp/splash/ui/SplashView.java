/*
 * Static front for the splash screen: each call fetches the SplashAds.SplashAdManager for the
 * given activity and forwards show, show with a listener, or dismiss to it. Any exception,
 * including one from getInstance, is printed and swallowed, so callers never see a splash failure.
 */
package com.zalbezo.gp.splash.ui;

import android.app.Activity;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.gp.advert.splash.SplashAds;

/**
 * 开屏页相关操作类
 */
public class SplashView {

    /**
     * 显示开屏页
     */
    public static void show(Activity mActivity) {
        try {
            SplashAds.SplashAdManager.getInstance(mActivity).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示开屏页
     */
    public static void show(Activity mActivity, OnSplashVideoListener listener) {
        try {
            SplashAds.SplashAdManager.getInstance(mActivity).show(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁掉开屏页
     */
    public static void dismiss(Activity mActivity) {
        try {
            SplashAds.SplashAdManager.getInstance(mActivity).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
