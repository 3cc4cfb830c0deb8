/*
 * Puts Facebook SDK login, link sharing, game-request invites and profile lookup behind small
 * listener interfaces. initFacebook creates one CallbackManager that all three flows register
 * their callbacks on. The host activity must pass its results through onActivityResult so the SDK
 * can dispatch them. A successful login is not reported straight away: it first fires a Graph "me"
 * request, and the returned JSON is mapped into FBUserInfo before the login listener hears of it.
 * Separate helpers log signing-key hashes, parse app-id lists, and open a URL in a viewer app.
 */
package com.zalbezo.gp.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.StringUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 因为fb需要在同一个回调函数处理登录，分享和邀请结果，所以需要共享这三个的界面
 */
object FacebookManager {


    // 登陆回调
    lateinit var mOnFacebookLoginListener:OnFacebookLoginListener

    /**
     * Shared by login, share and invite. Until initFacebook runs it is uninitialized, so calling
     * any of those flows or onActivityResult first throws UninitializedPropertyAccessException.
     */
    private lateinit var callbackManager:CallbackManager


    /**
     * 打印activity的hashKey
     */
    fun hashKey(activity: Activity){
        // Logs one Base64 SHA digest per signing certificate. Lookup or digest failures are only
        // printed, and nothing is returned.
        try {
            val info = activity.packageManager
                .getPackageInfo(
                    activity.packageName,
                    PackageManager.GET_SIGNATURES
                )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                LogUtil.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化
     */
    fun initFacebook(context: Context){
        FacebookSdk.sdkInitialize(context)
        LogUtil.d("FacebookInitialize:" + FacebookSdk.isInitialized())
        LogUtil.d("_COMMON_SDK_6.1.5.2_")
        // Replaces any earlier manager. Callbacks registered on the old one stop receiving
        // results, because onActivityResult forwards only to this field.
        callbackManager = CallbackManager.Factory.create()
    }

    /**
     * 登录
     * @param activity Activity
     * @param onFacebookLoginListener OnFacebookLoginListener
     */
    fun facebookLogin(activity: Activity,onFacebookLoginListener: OnFacebookLoginListener){
        // This is kept in an object-wide field that the callbacks read, so a later login call
        // redirects results that are still pending to the new listener.
        mOnFacebookLoginListener = onFacebookLoginListener
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // Login success is reported only after the profile request completes. If that
                // request yields no JSON object, the login listener is never called.
                getUserInfo(object : OnFacebookUserInfoListener {
                    override fun onSuccess(`object`: JSONObject) {
                        // optString gives an empty string for missing keys. For example, an
                        // account that shares no email ends up with email "".
                        mOnFacebookLoginListener.onSuccess(
                            FBUserInfo(
                                `object`.optString("id"),
                                `object`.optString("name"),
                                `object`.optString("first_name"),
                                `object`.optString("last_name"),
                                `object`.optString("email")
                            )
                        )
                    }
                })
            }

            override fun onCancel() {
                mOnFacebookLoginListener.onCancel()
            }

            override fun onError(error: FacebookException) {
                // A null exception message is passed on as an empty string, and the same holds in
                // the share and invite callbacks.
                mOnFacebookLoginListener.onError(error.message ?: "")
            }
        })
    }


    /**
     * 注销登录
     */
    fun facebookLogout(){
        LogUtil.d("facebook LogOut")
        LoginManager.getInstance().logOut()
    }

    /**
     * 分享 share url
     * @param activity Activity
     * @param url String
     * @param onFacebookShareListener OnFacebookShareListener
     */
    fun shareFacebook(activity: Activity,url:String,onFacebookShareListener: OnFacebookShareListener){
        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                onFacebookShareListener.onSuccess()
            }

            override fun onCancel() {
                onFacebookShareListener.onCancel()
            }

            override fun onError(error: FacebookException) {
                onFacebookShareListener.onError(error.message ?: "")
            }
        })
        // When a link dialog cannot be shown, nothing is displayed and no share listener method is
        // called.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url)).build()
            shareDialog.show(shareLinkContent)
        }
    }

    /**
     * 邀请
     * @param activity Activity
     * @param invite String
     * @param onFacebookInviteListener OnFacebookInviteListener
     */
    fun inviteFacebook(activity: Activity,invite:String,onFacebookInviteListener: OnFacebookInviteListener){
        val gameRequestDialog = GameRequestDialog(activity)
        gameRequestDialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {
                onFacebookInviteListener.onSuccess()
            }

            override fun onCancel() {
                onFacebookInviteListener.onCancel()
            }

            override fun onError(error: FacebookException) {
                onFacebookInviteListener.onError(error.message ?: "")
            }
        })
        val gameRequestContentBuilder = GameRequestContent.Builder()
        // The message arrives URL-encoded, so "Join%20us" becomes "Join us". The one-argument
        // decode uses the platform default charset.
        gameRequestContentBuilder.setMessage(URLDecoder.decode(invite))
        gameRequestDialog.show( gameRequestContentBuilder.build())
    }

    /**
     * 登录的返回event
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    fun onActivityResult(requestCode: Int,resultCode: Int, data: Intent?){
        // Results with a null Intent are not forwarded, so the SDK never sees them.
        if(data != null){
            callbackManager.onActivityResult(requestCode,resultCode,data)
        }
    }

    /**
     * Maps each app id to the user id for that app. For example,
     * {"data":[{"id":"11","app":{"id":"7"}}]} gives {"7":"11"}, and a repeated app id keeps the
     * last id. A JSON error stops parsing and returns the entries collected so far, which is an
     * empty map if the top level is malformed.
     */
    fun getFacebookData(jsonStr: String?): MutableMap<String, String> {
        var idLists: MutableMap<String, String> = HashMap()
        try {
            val jsonObject = JSONObject(jsonStr)
            val arr = jsonObject.getJSONArray("data")
            var i = 0
            val length = arr.length()
            // do-while would read index 0 even on an empty array, so this guard skips it.
            if (length > 0) {
                do {
                    val obj = arr.getJSONObject(i)
                    val fbId = obj.getString("id")
                    val appId = obj.getJSONObject("app").getString("id")
                    idLists[appId] = fbId
                    i++
                } while (i < length)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return idLists
    }

    /**
     * Builds the request from the current access token. It asks for more fields than login maps
     * into FBUserInfo. The callback fires only when the response carries a JSON object, so errors
     * never reach the listener.
     */
    fun getUserInfo(onFacebookUserInfoListener: OnFacebookUserInfoListener){
        val request =
            GraphRequest
                .newMeRequest(
                    AccessToken.getCurrentAccessToken()
                )
                { `object`: JSONObject?, response: GraphResponse? ->
                    if(`object`!= null){
                        onFacebookUserInfoListener.onSuccess(`object`)
                    }
                }
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "id,name,first_name,last_name,link,email,gender,locale," +
                    "timezone,verified,updated_time"
        )
        request.parameters = parameters
        // Runs asynchronously, so this method returns before the listener is called.
        request.executeAsync()
    }
    /**
     * 获取当前的access token
     * @return AccessToken?
     */
    fun getCurrentAccessToken():AccessToken?{
        return AccessToken.getCurrentAccessToken()
    }

    /**
     * 跳转 本地 facebook app
     * @param context Context
     * @param facebookUrl String
     */
    fun openFacebookApp(context:Context,facebookUrl: String) {
        var url = facebookUrl
        // Falls back to a fixed page when StringUtils.isNullOrEmpty reports the argument as empty.
        if(StringUtils.isNullOrEmpty(facebookUrl)){
            url = "https://fanpage.example/"
        }
        LogUtil.d("fbUrl:$url")
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            // Any failure, such as no installed app handling the URL, is only printed and not
            // reported to the caller.
            context.startActivity(intent)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * 分割出url

     * @param context
     * @param url
     */
    private fun splitUrl(context: Context, url: String):String {
        var mUrl = url
        try {
            val array = mUrl.split(".com/").toTypedArray()
            Log.d("Split string: ", array[1] + " ")
            if (array.size == 2) {
                mUrl = array[1]

            }
            return mUrl
        } catch (e: Exception) {
            return mUrl
        }
    }







    /**
     * Gets the outcome of facebookLogin; success carries the profile mapped from the Graph
     * response.
     */
    interface OnFacebookLoginListener {
        fun onSuccess(fbUserInfo: FBUserInfo)
        fun onError(msg: String)
        fun onCancel()
    }

    /**
     * Gets the raw Graph "me" JSON, with field names as requested in getUserInfo.
     */
    interface OnFacebookUserInfoListener{
        fun onSuccess(`object`:JSONObject)
    }


    /**
     * Gets the outcome of the link share dialog; it is never called when the dialog cannot be
     * shown.
     */
    interface OnFacebookShareListener {
        fun onSuccess()
        fun onError(msg: String)
        fun onCancel()
    }

    /**
     * Gets the outcome of the game-request dialog opened by inviteFacebook.
     */
    interface OnFacebookInviteListener {
        fun onSuccess()
        fun onError(msg: String)
        fun onCancel()
    }
}
