/*
 * Implements the account contract by building form parameters from the activity's resources,
 * device id and stored language, then running a repository call through HttpUtils.doRequest. In
 * each request, onStart suspends on the repository and stores the parsed reply in a lateinit
 * field, and onResult reads that field and turns it into listener calls. Only code "100" together
 * with status "1" counts as success. onError reports failure without reading the field. Both
 * fields belong to the instance, so overlapping calls of the same method on one instance write the
 * same field.
 */
package com.zalbezo.gp.login.service

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CustomerTokenData
import com.zalbezo.gp.bean.EyouRegResultData
import com.zalbezo.gp.login.callback.LoginListener
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.ui.register.callback.RegisterListener
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MD5Utils
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

class EyouAccountService:AccountService {
    /**
     * Assigned only in onStart of register's request and read by its onResult; reading it before
     * any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var eyouRegResultData: EyouRegResultData
    private lateinit var customerTokenData:CustomerTokenData
    /**
     * Created on first use and shared by both requests of this instance.
     */
    private val repository by lazy { EyouRepository() }
    override fun getCustomerToken(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        onRequestLoginListener: LoginListener
    ) {
        // Unix seconds as text, so 1234567890123 ms becomes "1234567890"; this one string goes
        // into both the signature and rtime.
        val time = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        // Signature source: game id, device id, role, time, server, user and the signing secret
        val sign =
            (activity.getString(R.string.zalbezo_id) + DeviceUtils.getAndroidId(activity) + roleId + time + serverId + sdkUid + "SIGN_SECRET_PLACEHOLDER")
        // Every value in the signature source is also sent below, but host_lang is not; changing
        // any signed value here without the same change in the concatenation above gives a
        // different digest.
        params["userid"] = sdkUid
        params["serverid"] = serverId
        params["roleid"] = roleId
        params["hdinfo"] = DeviceUtils.getAndroidId(activity).toString()
        params["gameid"] = activity.getString(R.string.zalbezo_id)
        params["rtime"] = time
        // Only the MD5Utils digest of the concatenation is sent, never the concatenation itself.
        params["sign"] = MD5Utils.md5Sign(sign)
        params["host_lang"] = SpUtils.getSpValue(activity, "lang","en-US")
        LogUtil.d("getCustomerToken params:$params")
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("getCustomerToken onStart")
                customerTokenData = repository.getCustomerToken(
                    map = params
                )
            }

            override fun onError() {
                onRequestLoginListener.onLoginFailure()
            }

            override fun onResult() {
                LogUtil.d("getCustomerToken onResult:$customerTokenData")
                // Both checks must pass; any other pair, such as code "100" with status "0", falls
                // through to onLoginFailure.
                if (customerTokenData.code == "100") {
                    if (customerTokenData.status == "1") {
                        onRequestLoginListener.onLoginSuccess(customerTokenData.token.toString())
                        // Returning here stops the failure call below from also firing after
                        // success.
                        return
                    }
                }
                onRequestLoginListener.onLoginFailure()
            }

        }, isShowToast = true)
    }

    override fun register(
        activity: Activity,
        username: String,
        pwd: String,
        email: String,
        onRequestRegisterListener: RegisterListener
    ) {
        // A null or empty username or password fails at once with a localized message, makes no
        // request, and calls neither onRegisterStart nor onRegisterFinish; email is not checked.
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(pwd)) {
            val errorMsg = activity.getString(R.string.username_password_uncomplete_text)
            onRequestRegisterListener.onRegisterFailure(errorMsg)
        } else {
            val params = HashMap<String, String>()
            params["Client_id"] = activity.getString(R.string.zalbezo_id)
            params["Client_secret"] = activity.getString(R.string.zalbezo_client_secret)
            params["Username"] = username
            params["Password"] = pwd
            params["Email"] = email
            params["Os"] = "1"
            params["host_lang"] = SpUtils.getSpValue(activity, "lang","en-US")
            // The logged map leaves out Password and Client_secret, but the request still sends
            // both.
            LogUtil.d("eyouRegister params:${params.filterKeys { it != "Password" && it != "Client_secret" }}")
            // Start is signalled before the request, and every later path calls onRegisterFinish
            // before the success or failure callback.
            onRequestRegisterListener.onRegisterStart()
            HttpUtils.doRequest(activity, object : OnResponseListener {
                override suspend fun onStart() {
                    LogUtil.d("eyouRegister onStart")
                    eyouRegResultData = repository.registerForEyou(params)
                }

                override fun onError() {
                    onRequestRegisterListener.onRegisterFinish()
                    onRequestRegisterListener.onRegisterFailure(activity.getString(R.string.network_error_text))
                }

                override fun onResult() {
                    LogUtil.d("eyouRegister onResult:$eyouRegResultData")
                    onRequestRegisterListener.onRegisterFinish()
                    if (eyouRegResultData.code == "100") {
                        if (eyouRegResultData.status == "1") {
                            onRequestRegisterListener.onRegisterSuccess(eyouRegResultData.uid.toString())
                            return
                        }
                    }
                    // On this path the listener gets the server's code as text, not a localized
                    // message as on the empty-field and network-error paths.
                    onRequestRegisterListener.onRegisterFailure(eyouRegResultData.code.toString())
                }

            }, isShowToast = true)
        }
    }
}
