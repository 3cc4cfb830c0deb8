/*
 * Shows a full-screen, non-cancelable image dialog over an activity as a splash. Managers come
 * from a SingletonHolder built on the private constructor. show() does nothing while a splash is
 * already showing or the activity is finishing. dismiss() closes the splash, and the dismiss
 * listener then clears the dialog and fires the registered OnSplashVideoListener.
 */
package com.zalbezo.gp.advert.splash

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.listener.OnSplashVideoListener
import com.zalbezo.gp.utils.SingletonHolder

object SplashAds {

    /**
     * The game's full-screen splash over the activity. SplashView (Java) reaches it through the
     * static getInstance.
     */
    class SplashAdManager private constructor(private val activity: Activity) {

        private var dialog: Dialog? = null
        private var listener: OnSplashVideoListener? = null

        /**
         * The splash stays until dismiss(); the back key does not close it.
         */
        fun show() {
            if (dialog?.isShowing == true || activity.isFinishing) return
            dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(ImageView(activity).apply {
                    setImageResource(R.drawable.splash_image)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                })
                setCancelable(false)
                setOnDismissListener {
                    dialog = null
                    // The listener is cleared before onFinish runs, so a registration finishes at
                    // most once, even if a later splash is dismissed.
                    listener?.also { listener = null }?.onFinish()
                }
                show()
            }
        }

        fun show(listener: OnSplashVideoListener) {
            // Stored even when show() returns early, so in that case it fires when the splash
            // already on screen is dismissed.
            this.listener = listener
            show()
        }

        fun dismiss() {
            dialog?.dismiss()
        }

        companion object {
            private val holder = SingletonHolder<SplashAdManager, Activity>(::SplashAdManager)

            @JvmStatic
            fun getInstance(activity: Activity): SplashAdManager = holder.getInstance(activity)
        }
    }
}
