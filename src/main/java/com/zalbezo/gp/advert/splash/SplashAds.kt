package com.zalbezo.gp.advert.splash

import android.app.Activity
import com.zalbezo.gp.listener.OnSplashVideoListener
import com.zalbezo.gp.utils.SingletonHolder

object SplashAds {

    /**
     * The game's full-screen splash over the activity. SplashView (Java) reaches it through the
     * static getInstance.
     */
    class SplashAdManager private constructor(private val activity: Activity) {

        fun show() {
            // TODO(job): show the full-screen splash dialog (placeholder splash image) over the activity until dismissed
        }

        fun show(listener: OnSplashVideoListener) {
            // TODO(job): show the splash as show() does and call listener.onFinish() when it closes
        }

        fun dismiss() {
            // TODO(job): close the splash if it is showing
        }

        companion object {
            private val holder = SingletonHolder<SplashAdManager, Activity>(::SplashAdManager)

            @JvmStatic
            fun getInstance(activity: Activity): SplashAdManager = holder.getInstance(activity)
        }
    }
}
