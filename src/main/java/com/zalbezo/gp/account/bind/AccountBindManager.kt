/*
 * Sends account-binding, phone-verification, password-change and share-link requests to the
 * server, and turns each response into listener callbacks. Each public method gathers its
 * parameters and hands HttpUtils.doRequest an OnResponseListener. That listener's suspend onStart
 * fetches through EyouRepository and stores the response in a lateinit field, which onResult then
 * reads and routes to a handler. Responses are judged mostly by a status string of "1", and the
 * successful account and tourist binds write credentials into SpUtils. getPhoneCode passes a token
 * to its listener, and bindPhone and updatePwdByPhone each take a token alongside the entered
 * code.
 */
package com.zalbezo.gp.account.bind

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.BindPhoneCodeResultData
import com.zalbezo.gp.bean.CheckPhoneResultData
import com.zalbezo.gp.bean.EyouAccountBindResultData
import com.zalbezo.gp.bean.FloatFBResultData
import com.zalbezo.gp.bean.GetPhoneCodeResultData
import com.zalbezo.gp.bean.TouristBindResultData
import com.zalbezo.gp.bean.UpdatePwdByPhoneResultData
import com.zalbezo.gp.floatctrl.callbacks.OnRequestGetPhoneCodeListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestTouristBindListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestUpdatePwdListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestFBLinkListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestCheckBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestEyouAccountBindListener
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MD5Utils
import com.zalbezo.gp.utils.SpUtils
import org.json.JSONObject

/**
 * Every method shares the one repository and the response fields below, so overlapping requests of
 * the same kind write to the same field.
 */
class AccountBindManager:AccountBindPresenter {

    /**
     * Built lazily, so it is first created inside the first request's onStart and then reused by
     * all later requests.
     */
    private val repository: EyouRepository by lazy { EyouRepository() }

    /**
     * Each field keeps the latest response of one request kind: onStart assigns it and onResult
     * reads it, so onResult depends on onStart having run first for the same call.
     */
    private lateinit var checkPhoneResultData: CheckPhoneResultData
    private lateinit var touristBindResultData: TouristBindResultData
    private lateinit var updatePwdResultData: UpdatePwdByPhoneResultData
    private lateinit var getPhoneCodeResultData: GetPhoneCodeResultData
    private lateinit var bindPhoneCodeResultData: BindPhoneCodeResultData
    private lateinit var eyouAccountBindResultData: EyouAccountBindResultData
    private lateinit var floatFBResultData: FloatFBResultData
    /**
     * Unlike the other requests, this one sends its fields as a JSON object, passes the serialized
     * text through AESEncode().encrypt, and sends the result as the single "payload" form field.
     */
    override fun eyouAccountBind(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        onRequestEyouAccountBindListener: OnRequestEyouAccountBindListener,
    ) {

        val eyouRequestData = JSONObject()
        eyouRequestData.put("user_id", sdkUid)
        eyouRequestData.put("os", "1")
        eyouRequestData.put("game_id", activity.getString(R.string.zalbezo_id))
        eyouRequestData.put("user_name", username)
        eyouRequestData.put("password", password)
        // The string template turns whatever SpUtils returns into text, and "en-US" is used when
        // no "lang" value is stored.
        eyouRequestData.put("host_lang", "${SpUtils.getSpValue(activity,"lang","en-US")}")

        // The log line re-parses the JSON into a separate copy before masking "password" with ***,
        // so the object that is sent keeps the real password.
        LogUtil.d("eyouAccountBind params:${JSONObject(eyouRequestData.toString()).put("password", "***")}")

        val params: HashMap<String, String> = HashMap()
        val payload = eyouRequestData.toString()
        params["payload"] = AESEncode().encrypt(payload)

        // The caller's onStart runs synchronously, before doRequest is even called, so any
        // progress UI shows before the network work begins.
        onRequestEyouAccountBindListener.onStart()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("eyouAccountBind onStart")
                eyouAccountBindResultData = repository.eyouAccountBind(params)
            }

            override fun onResult() {
                LogUtil.d("eyouAccountBind onResult:$eyouAccountBindResultData")
                // onSuccess is called on both the result path and the error path, so for these
                // listeners it marks the end of the request rather than a positive outcome; the
                // handler then reports the actual outcome.
                onRequestEyouAccountBindListener.onSuccess()
                handleEyouAccountBindResult(activity, username, password, eyouAccountBindResultData, onRequestEyouAccountBindListener)
            }

            override fun onError() {
                onRequestEyouAccountBindListener.onSuccess()
                onRequestEyouAccountBindListener.onResult(activity.getString(R.string.network_error_text))
            }

        }, true)

    }

    /**
     * Only status "1" counts as bound; any other status, including a missing one, reports the
     * server message through onResult.
     */
    private fun handleEyouAccountBindResult(
        activity: Activity,
        user_name: String,
        password: String,
        result: EyouAccountBindResultData,
        callback: OnRequestEyouAccountBindListener
    ) {
         if (result.status == "1") {
             // onFinish runs before the SpUtils writes below, so a listener that reads username or
             // password from prefs inside onFinish still sees the old values.
             callback.onFinish()
             SpUtils.putSpValue(activity, "username", user_name)
             // The plain password is passed through AESEncode().encrypt before it is stored, and
             // "eyou_is_bound" is saved as the string "1", not as a boolean.
             SpUtils.putSpValue(activity, "password", AESEncode().encrypt(password))
             SpUtils.putSpValue(activity, "eyou_is_bound", "1")
         } else {
             // A null message becomes the literal text "null" through the string template.
             callback.onResult("${result.message}")
         }
    }

    /**
     * Asks whether this role already has a phone bound; type is not sent to the server but is
     * passed back through onBind or onUnbind so the caller can tell which screen asked.
     */
    override fun checkBindPhone(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        type: String,
        onRequestCheckBindPhoneListener: OnRequestCheckBindPhoneListener
    ) {
        val params: HashMap<String, String> = HashMap()
        params["Client_id"] = activity.getString(R.string.zalbezo_id)
        params["serverid"] = serverId
        params["roleid"] = roleId
        params["uid"] = sdkUid
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"
        LogUtil.d("checkBindPhone params:$params")

        onRequestCheckBindPhoneListener.onStart()

        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("checkBindPhone onStart")
                checkPhoneResultData = repository.checkBindPhone(params)
            }

            override fun onResult() {
                LogUtil.d("checkBindPhone onResult:$checkPhoneResultData")
                onRequestCheckBindPhoneListener.onSuccess()
                handleCheckPhoneResult(type, checkPhoneResultData, onRequestCheckBindPhoneListener)
            }

            override fun onError() {
                onRequestCheckBindPhoneListener.onSuccess()
                onRequestCheckBindPhoneListener.onError(activity.getString(R.string.network_error_text))
            }

        }, true)
    }
    /**
     * For example, status "1" with code "100" calls onUnbind, status "0" with code "109" still
     * calls onBind because that branch ignores status, and status "1" with code "200" falls
     * through to onError with info.
     */
    private fun handleCheckPhoneResult(
        type: String,
        result: CheckPhoneResultData,
        callback: OnRequestCheckBindPhoneListener
    ) {
        if (result.status == "1" && result.code == "100") {
            callback.onUnbind(type)
        }else if (result.code == "109"){
            callback.onBind(type)
        }else {
            callback.onError("${result.info}")
        }
    }

    /**
     * The new username and password replace the tourist credentials given as tour_username and
     * tour_password. The log masks both password keys through mapValues, which builds a separate
     * map, so the real values are still sent.
     */
    override fun touristBind(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        tour_username: String,
        tour_password: String,
        onRequestTouristBindListener: OnRequestTouristBindListener

    ) {
        val params: HashMap<String, String> = HashMap()
        params["Userid"] = sdkUid
        params["Username"] = username
        params["Password"] = password
        params["OldUsername"] = tour_username
        params["OldPassword"] = tour_password
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"

        LogUtil.d("touristBind params:${params.mapValues { if (it.key == "Password" || it.key == "OldPassword") "***" else it.value }}")

        onRequestTouristBindListener.onStart()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("touristBind onStart")
                touristBindResultData = repository.touristBind(params)
            }

            override fun onResult() {
                LogUtil.d("touristBind onResult:$touristBindResultData")
                onRequestTouristBindListener.onSuccess()
                handleTouristBindResult(activity,username,password,touristBindResultData,onRequestTouristBindListener)
            }

            override fun onError() {
                onRequestTouristBindListener.onSuccess()
                onRequestTouristBindListener.onFailure(activity.getString(R.string.network_error_text))
            }

        }, true)
    }

    /**
     * On success, istour is stored as the string "0" while oneTour is stored as a Boolean, so
     * readers must fetch each with the matching type. The new password is stored after
     * AESEncode().encrypt.
     */
    private fun handleTouristBindResult(
        activity: Activity,
        username: String,
        password: String,
        result: TouristBindResultData,
        callback: OnRequestTouristBindListener
    ) {
        if (result.status == "1") {
            callback.onTouristBindFinish()
            SpUtils.putSpValue(activity, "istour", "0")
            SpUtils.putSpValue(activity, "oneTour", true)
            SpUtils.putSpValue(activity, "username", username)
            SpUtils.putSpValue(activity, "password", AESEncode().encrypt(password))

        } else {
            // On failure nothing is written to SpUtils, so the stored tourist state stays as it
            // was.
            callback.onFailure("${result.info}")
        }
    }

    /**
     * The sign is an MD5 of area code, game id, phone, uid and the fixed suffix joined with no
     * separators. For example, area "86", phone "123" and uid "7" give "86" + game id + "123" +
     * "7" + suffix, so changing the order or a value breaks the match with the server.
     */
    override fun getPhoneCode(
        activity: Activity,
        sdkUid: String,
        phone: String,
        areaCode: String,
        onRequestGetPhoneCodeListener: OnRequestGetPhoneCodeListener
    ) {
        // request signature source: area code, game id, phone, uid and salt
        val data = areaCode + activity.getString(R.string.zalbezo_id) + phone + sdkUid + "&sLeYou_getuserpaydata.&"
        val params: HashMap<String, String> = HashMap()

        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["uid"] = sdkUid
        params["phone"] = phone
        params["area"] = areaCode
        params["sign"] = MD5Utils.md5Sign(data)
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"

        LogUtil.d("getPhoneCode params:$params")

        onRequestGetPhoneCodeListener.onStart()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("getPhoneCode onStart")
                getPhoneCodeResultData = repository.getPhoneCode(params)
            }

            override fun onResult() {
                LogUtil.d("getPhoneCode onResult:$getPhoneCodeResultData")
                onRequestGetPhoneCodeListener.onSuccess()
                handlePhoneCodeResult(getPhoneCodeResultData,onRequestGetPhoneCodeListener)
            }

            override fun onError() {
                onRequestGetPhoneCodeListener.onSuccess()
                onRequestGetPhoneCodeListener.onCodeFailure(activity.getString(R.string.network_error_text))
            }

        }, true)
    }
    /**
     * On status "1" the token goes to the listener's onSuccess overload that takes a String. This
     * differs from the no-argument onSuccess that the request path calls first, so a successful
     * call reaches both.
     */
    private fun handlePhoneCodeResult(result: GetPhoneCodeResultData, callback: OnRequestGetPhoneCodeListener
    ) {
        if (result.status == "1") {
            callback.onSuccess("${result.token}")
        } else {
            callback.onCodeFailure("${result.info}")
        }
    }

    /**
     * Checks the SMS code against the token from getPhoneCode for the given role and phone. Unlike
     * the other requests, it handles its status inline in onResult instead of through a private
     * helper.
     */
    override fun bindPhone(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        phone: String,
        areaCode: String,
        token: String,
        code: String,
        onRequestBindPhoneListener: OnRequestBindPhoneListener
    ) {


        val params: HashMap<String, String> = HashMap()

        params["gameid"] = activity.getString(R.string.zalbezo_id)
        params["serverid"] = serverId
        params["roleid"] = roleId
        params["uid"] = sdkUid
        params["phone"] = phone
        params["token"] = token
        params["code"] = code
        params["area"] = areaCode
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"

        LogUtil.d("bindPhone params:$params")

        onRequestBindPhoneListener.onStart()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("bindPhone onStart")
                bindPhoneCodeResultData = repository.bindPhone(params)
            }

            override fun onResult() {
                LogUtil.d("bindPhone onResult:$bindPhoneCodeResultData")
                onRequestBindPhoneListener.onSuccess()
                // Any status other than "1" reports info, and a null info becomes the text "null".
                if (bindPhoneCodeResultData.status == "1") {
                    onRequestBindPhoneListener.onFinish()
                } else {
                    onRequestBindPhoneListener.onFailure("${bindPhoneCodeResultData.info}")
                }
            }

            override fun onError() {
                onRequestBindPhoneListener.onSuccess()
                onRequestBindPhoneListener.onFailure(activity.getString(R.string.network_error_text))
            }

        }, true)
    }

    /**
     * Changes the password using the phone code and token. The log masks old_pwd and new_pwd on a
     * copy of the map, while area, phone, token and code are logged as they are.
     */
    override fun updatePwdByPhone(
        activity: Activity,
        areaCode: String,
        sdkUid: String,
        phone: String,
        oldPwd: String,
        newPwd: String,
        token: String,
        code: String,
        onRequestUpdatePwdListener: OnRequestUpdatePwdListener
    ) {
        val params: HashMap<String, String> = HashMap()

        params["area"] = areaCode
        params["uid"] = sdkUid
        params["phone"] = phone
        params["old_pwd"] = oldPwd
        params["new_pwd"] = newPwd
        params["token"] = token
        params["code"] = code
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"

        LogUtil.d("updatePwd params:${params.mapValues { if (it.key == "old_pwd" || it.key == "new_pwd") "***" else it.value }}")
        onRequestUpdatePwdListener.onStart()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("updatePwd onStart")
                updatePwdResultData = repository.updatePwdByPhone(params)
            }

            override fun onResult() {
                LogUtil.d("updatePwd onResult:$updatePwdResultData")
                onRequestUpdatePwdListener.onSuccess()
                handleUpdatePwdResult(updatePwdResultData,onRequestUpdatePwdListener)
            }

            override fun onError() {
                onRequestUpdatePwdListener.onSuccess()
                onRequestUpdatePwdListener.onFailure(activity.getString(R.string.network_error_text))
            }

        }, true)
    }

    /**
     * Nothing is stored in SpUtils on success here, unlike the bind handlers, so any saved
     * password keeps its old value.
     */
    private fun handleUpdatePwdResult(result: UpdatePwdByPhoneResultData, callback: OnRequestUpdatePwdListener
    ) {
        if (result.status == "1") {
            callback.onFinish()
        } else {
            callback.onFailure("${result.info}")
        }
    }

    /**
     * Fetches the share link for the floating menu. It calls no listener onStart and no onSuccess,
     * and passes false rather than true to doRequest, so the listener only hears onDetails or
     * onInfo.
     */
    override fun getFloatFBLink(
        activity: Activity,
        onRequestFBLinkListener: OnRequestFBLinkListener
    ) {
        val params: HashMap<String, String> = HashMap()
        params["Client_id"] = activity.getString(R.string.zalbezo_id)
        params["host_lang"] = "${SpUtils.getSpValue(activity,"lang","en-US")}"
        LogUtil.d("getFloatFBLink params:$params")

        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("getFloatFBLink onStart")
                floatFBResultData = repository.getFloatFBLink(params)
            }

            override fun onResult() {
                LogUtil.d("getFloatFBLink onResult:$floatFBResultData")
                handleFloatFbResult(floatFBResultData,onRequestFBLinkListener)
            }

            override fun onError() {
                onRequestFBLinkListener.onInfo(activity.getString(R.string.network_error_text))
            }

        }, false)
    }
    private fun handleFloatFbResult(result: FloatFBResultData, callback: OnRequestFBLinkListener
    ) {
        if (result.status == "1") {
            // onDetails receives the share picture, the whole info object as text, and the URL; a
            // null picture or URL arrives as "null" through the templates.
            callback.onDetails("${result.info.sharepic}", result.info.toString(),"${result.info.url}")
        } else {
            // On failure the status value itself, not a message, is passed to onInfo, so the
            // listener gets a code such as "0" rather than readable text.
            callback.onInfo("${result.status}")
        }
    }
}
