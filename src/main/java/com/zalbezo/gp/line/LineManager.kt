/*
 * Wraps the LINE SDK login so a caller receives an access token and LINE user id through
 * OnLineSdkListener. init must run first because every other method uses the shared client.
 * getLineSdkInfo stores the listener, checks the saved token on a pool thread, and then either
 * reports it or launches the LINE login screen. The activity must forward its onActivityResult
 * here, which reads the login result on a pool thread and reports success, cancel or error to that
 * same listener. Listener callbacks therefore run off the main thread.
 */
package com.zalbezo.gp.line

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import com.zalbezo.common.R
import com.zalbezo.gp.utils.LogUtil
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

object LineManager {

    /**
     * Passed to startActivityForResult and matched in onActivityResult; any other request code is
     * ignored there.
     */
    const val LINE_REQUEST_CODE = 1100

   private lateinit var lineApiClient: LineApiClient
   /**
    * Set only by getLineSdkInfo, so onActivityResult must not run before it.
    */
   private lateinit var mOnLineSdkListener: OnLineSdkListener


    fun init(activity: Activity, channelId:String) {
        LogUtil.d("line channel_id:$channelId")
        lineApiClient = LineApiClientBuilder(activity, channelId).build()
    }

    fun getLineSdkInfo(
        activity: Activity,
        channelId: String,
        onLineSdkListener: OnLineSdkListener
    ) {
        mOnLineSdkListener = onLineSdkListener
        // The SDK calls here block, so they run on a shared background pool rather than on the
        // caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            // The first verifyToken result is only logged; the second call's success flag decides
            // the branch.
            val responseCode = lineApiClient.verifyToken().responseCode
            LogUtil.d("line responseCode:$responseCode")
            val loggedIn = lineApiClient.verifyToken().isSuccess

            // Any exception here, such as a missing token or profile when they can't be had,
            // reaches the listener as an error.
            try {
                // A valid stored token means the token and profile are fetched right away and no
                // login screen is shown.
                if (loggedIn) {
                    val accessToken =
                        lineApiClient.currentAccessToken.responseData
                            .tokenString
                    val lineUserId =
                        lineApiClient.profile.responseData.userId
                    LogUtil.d("line result: accessToken received")
                    LogUtil.d("line result: lineUserId:$lineUserId")
                    mOnLineSdkListener.onSuccess(accessToken, lineUserId)
                } else {
                    val authenticationParams =
                        LineAuthenticationParams.Builder().scopes(listOf(Scope.PROFILE)).build()
                    val loginIntent =
                        LineLoginApi.getLoginIntent(activity, channelId, authenticationParams)
                    // The outcome returns through onActivityResult with LINE_REQUEST_CODE.
                    activity.startActivityForResult(loginIntent, LINE_REQUEST_CODE)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error))
            }

        }

    }

    /**
     * Runs in the background with no callback, so callers are not told when logout finishes or
     * whether it fails.
     */
    fun logout() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            lineApiClient.logout()
        }
    }

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == LINE_REQUEST_CODE) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                // A null data intent is passed on to the SDK as is.
                val result = LineLoginApi.getLoginResultFromIntent(data)
                LogUtil.d("LineApiResponseCode:" + result.errorData)
                when (result.responseCode) {
                    // Failures while fetching the token or profile after a successful login are
                    // reported as the same connect error.
                    LineApiResponseCode.SUCCESS -> try {
                        val accessToken =
                            lineApiClient.currentAccessToken.responseData
                                .tokenString
                        val lineUserId =
                            lineApiClient.profile.responseData.userId
                        LogUtil.d("line result: accessToken received")
                        LogUtil.d("line result: lineUserId:$lineUserId")
                        mOnLineSdkListener.onSuccess(accessToken, lineUserId)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error))
                    }
                    LineApiResponseCode.CANCEL -> {
                        mOnLineSdkListener.onCancel()
                    }
                    else -> {
                        // The HTTP code is appended directly to the message; for example, a code
                        // of 500 gives the connect-error text followed by "500".
                        val msg =
                            result.errorData.httpResponseCode
                                .toString()
                        mOnLineSdkListener.onError(
                            activity.getString(R.string.line_connect_error)
                                    + msg
                        )
                    }
                }
            }
        }
    }


}
