/*
 * Sets up Firebase and Google sign-in for the app and passes sign-in results to a listener. init
 * starts Firebase and then kicks off three independent jobs: it stores the advertising ID from a
 * background thread, stores the FCM token from a task callback, and starts a remote-config fetch.
 * In between, it builds the sign-in client. getGoogleLoginInfo keeps the listener and opens the
 * sign-in screen with RC_SIGN_IN. The host activity must forward its onActivityResult here for the
 * result to reach that listener. init must run before getGoogleLoginInfo or signOut, because both
 * use the lateinit client.
 */
package com.zalbezo.gp.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalbezo.common.R
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Firebase
 */
object GoogleServiceManager {
    /**
     * Set only by getGoogleLoginInfo, so onActivityResult can report a result only after that call
     * has run in the same process.
     */
    private lateinit var mOnGoogleLoginListener: OnGoogleLoginListener
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Passed to startActivityForResult and matched in onActivityResult; results with any other
     * request code are ignored.
     */
    const val RC_SIGN_IN = 9001


    /**
     * The context must be an Activity, because it is cast for the remote-config listener; any
     * other Context throws ClassCastException.
     */
    fun init(context: Context, gameId: String) {

        FirebaseApp.initializeApp(context)
        LogUtil.d("Firebase Fcm init")
//获取广告ID
        getAdvertId(context)
//取fcm token
        initFcmToken(context)

        // Games sign-in defaults plus the account ID and email, which onActivityResult passes on
        // as uid and name.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestId().requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso)

        initRemoteConfig(context as Activity, gameId)
    }


    private fun getAdvertId(context: Context) {
        // getAdvertisingIdInfo blocks, so it runs on a new thread; if any exception is caught,
        // adInfo stays null and nothing is stored.
        Thread {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (adInfo != null) {
                try {
                    SpUtils.putSpValue(context, "advertId", adInfo.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }


    private fun initFcmToken(context: Context) {
        try {
            // The token arrives asynchronously and is written under "fcm_token" only on success; a
            // failure is only logged.
            val fcmToken: Task<String> = FirebaseMessaging.getInstance().token
            fcmToken.addOnSuccessListener {
                LogUtil.d("init GoogleServiceManager saveFcmToken:$it")
                SpUtils.putSpValue(context, "fcm_token", it)
            }.addOnFailureListener {
                LogUtil.d("initFcmToken failure:" + it.message)
            }

        } catch (e: Exception) {
            LogUtil.d("initFcmToken exception:" + e.message)
            e.printStackTrace()
        }
    }

    fun getGoogleLoginInfo(activity: Activity, onGoogleLoginListener: OnGoogleLoginListener) {
        mOnGoogleLoginListener = onGoogleLoginListener
        activity.startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
    }

    fun signOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener {
            LogUtil.d("GoogleLogin signOut")
        }
    }

    /**
     * Null data or a null sign-in result produces no callback at all, and exceptions are printed
     * and swallowed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RC_SIGN_IN -> {
                try {
                    val signInResultFromIntent = if (data == null) {
                        null
                    } else {
                        Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                    }
                    if (signInResultFromIntent != null) {
                        if (signInResultFromIntent.isSuccess) {
                            val signInAccount = signInResultFromIntent.signInAccount
                            // Calling toString on a null id or email yields the text "null", so
                            // the listener always receives non-null strings.
                            val uid = signInAccount?.id.toString()
                            val name = signInAccount?.email.toString()
                            mOnGoogleLoginListener.onSuccess(uid, name)
                        } else {
                            mOnGoogleLoginListener.onError("Google Login Error")
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    private fun initRemoteConfig(context: Activity, gameId: String) {
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // 60 * 60 = 3600 seconds, so a fetch within an hour of the last one is served from cached
        // values.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60 * 60).build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // The listener is bound to the activity, and the fetch outcome is only logged.
        remoteConfig.fetchAndActivate().addOnCompleteListener(context, object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                if (task.isSuccessful) {
                    val updated = task.result
                    LogUtil.d("Config params Successful ")
                } else {
                    LogUtil.d("Config params failed ")
                }
            }
        })
    }
}
