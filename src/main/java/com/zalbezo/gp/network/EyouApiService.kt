/*
 * Declares the backend endpoints as Retrofit suspend methods: ApiManager.createReq builds their
 * implementation, and Moshi decodes each response body into the declared result type. Because they
 * are suspend methods, each call must run inside a coroutine, such as the onStart of an
 * OnResponseListener given to HttpUtils.doRequest. Retrofit throws rather than returns on a
 * non-2xx HTTP status, a network failure or a body Moshi cannot decode, so these cases reach the
 * caller as exceptions. A refusal inside a successful response arrives as a normal result, whose
 * status the callers shown compare with "1".
 */
package com.zalbezo.gp.network

import com.zalbezo.gp.bean.BindEmailCodeResultData
import com.zalbezo.gp.bean.BindPhoneCodeResultData
import com.zalbezo.gp.bean.BindResultData
import com.zalbezo.gp.bean.CheckEmailResultData
import com.zalbezo.gp.bean.CheckPhoneResultData
import com.zalbezo.gp.bean.CheckPlayerCommitResultData
import com.zalbezo.gp.bean.CodeData
import com.zalbezo.gp.bean.CustomerTokenData
import com.zalbezo.gp.bean.DeleteAccountResultData
import com.zalbezo.gp.bean.EyouAccountBindResultData
import com.zalbezo.gp.bean.EyouForgetPwdResultData
import com.zalbezo.gp.bean.EyouLoginResultData
import com.zalbezo.gp.bean.EyouRegResultData
import com.zalbezo.gp.bean.FacebookData
import com.zalbezo.gp.bean.FacebookStoreResultData
import com.zalbezo.gp.bean.FBGroupResultData
import com.zalbezo.gp.bean.FBInviteListResultData
import com.zalbezo.gp.bean.FBLikeListResultData
import com.zalbezo.gp.bean.FBLoginResultData
import com.zalbezo.gp.bean.FBShareResultData
import com.zalbezo.gp.bean.FloatFBResultData
import com.zalbezo.gp.bean.FreePurchaseActionResultData
import com.zalbezo.gp.bean.FreePurchaseInfoResultData
import com.zalbezo.gp.bean.GetEmailCodeResultData
import com.zalbezo.gp.bean.GetPhoneCodeResultData
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.bean.GoogleCallbackResultData
import com.zalbezo.gp.bean.GoogleLoginResultData
import com.zalbezo.gp.bean.GoogleOrderResultData
import com.zalbezo.gp.bean.LocalCurrencyResultData
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.bean.PayBackListResultData
import com.zalbezo.gp.bean.TouristBindResultData
import com.zalbezo.gp.bean.UpdatePwdByEmailResultData
import com.zalbezo.gp.bean.UpdatePwdByPhoneResultData
import com.zalbezo.gp.bean.UpdatePwdResultData
import com.zalbezo.gp.bean.UpGradeResultData
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.HashMap

/**
 * The SDK's own backend, at ApiManager's base URL: every path is relative and named
 * "api/<area>/<method>". Each POST sends the caller's map as form fields.
 */
interface EyouApiService {

    /*** user ***/

    @FormUrlEncoded
    @POST("api/user/loginForDeviceId")
    suspend fun loginForDeviceId(@FieldMap map: HashMap<String, String>): LoginResultData

    /**
     * Answers with the same LoginResultData as loginForDeviceId; LoginHelper reads status,
     * message, data.user_id and data.eyou_is_bound from that type. Its account button passes
     * user_name and password to the repository's loginForEyou.
     */
    @FormUrlEncoded
    @POST("api/user/loginForEyou")
    suspend fun loginForEyou(@FieldMap map: HashMap<String, String>): LoginResultData

    /**
     * Decodes into EyouLoginResultData, a different type from loginForEyou's LoginResultData, so
     * code written against one cannot take the other's result.
     */
    @FormUrlEncoded
    @POST("api/user/eyouLogin")
    suspend fun eyouLogin(@FieldMap map: HashMap<String, String>): EyouLoginResultData

    /**
     * Also answers with LoginResultData; on the client, OnLineSdkListener delivers a token and
     * user id.
     */
    @FormUrlEncoded
    @POST("api/user/loginForLine")
    suspend fun loginForLine(@FieldMap map: HashMap<String, String>): LoginResultData

    /**
     * LoginHelper's Google path passes google_id and google_name, plus the shared fields, to the
     * repository's loginForGoogle.
     */
    @FormUrlEncoded
    @POST("api/user/loginForGoogle")
    suspend fun loginForGoogle(@FieldMap map: HashMap<String, String>): LoginResultData

    /**
     * LoginHelper's Facebook path passes fb_id, fb_name and fb_email, plus the shared fields, to
     * the repository's loginForFB.
     */
    @FormUrlEncoded
    @POST("api/user/loginForFB")
    suspend fun loginForFB(@FieldMap map: HashMap<String, String>): LoginResultData

    /**
     * Answers with LoginResultData like the login endpoints, unlike registerForEyou below, which
     * has its own EyouRegResultData.
     */
    @FormUrlEncoded
    @POST("api/user/createAccount")
    suspend fun createAccount(@FieldMap map: HashMap<String, String>): LoginResultData

    @FormUrlEncoded
    @POST("api/user/registerForEyou")
    suspend fun registerForEyou(@FieldMap map: HashMap<String, String>): EyouRegResultData

    /**
     * Separate from loginForGoogle: this endpoint answers with GoogleLoginResultData, not
     * LoginResultData.
     */
    @FormUrlEncoded
    @POST("api/user/googleLogin")
    suspend fun googleLogin(@FieldMap map: HashMap<String, String>): GoogleLoginResultData

    /**
     * Likewise separate from loginForFB, with its own FBLoginResultData.
     */
    @FormUrlEncoded
    @POST("api/user/fbLogin")
    suspend fun fbLogin(@FieldMap map: HashMap<String, String>): FBLoginResultData

    @FormUrlEncoded
    @POST("api/user/forgetPwd")
    suspend fun forgetPwd(@FieldMap map: HashMap<String, String>): EyouForgetPwdResultData

    @FormUrlEncoded
    @POST("api/user/checkPlayerCommit")
    suspend fun checkPlayerCommit(@FieldMap map: HashMap<String, String>): CheckPlayerCommitResultData

    @FormUrlEncoded
    @POST("api/user/deleteAccount")
    suspend fun deleteAccount(@FieldMap map: HashMap<String, String>): DeleteAccountResultData

    /*** bind ***/

    @FormUrlEncoded
    @POST("api/bind/bindAccountForEyou")
    suspend fun bindAccountForEyou(@FieldMap map: HashMap<String, String>): BindResultData

    /**
     * This endpoint, bindAccountForGoogle and bindAccountForFB share BindResultData with
     * bindAccountForEyou above, so a change to that type affects all four bind answers.
     */
    @FormUrlEncoded
    @POST("api/bind/bindAccountForLine")
    suspend fun bindAccountForLine(@FieldMap map: HashMap<String, String>): BindResultData

    @FormUrlEncoded
    @POST("api/bind/bindAccountForGoogle")
    suspend fun bindAccountForGoogle(@FieldMap map: HashMap<String, String>): BindResultData

    @FormUrlEncoded
    @POST("api/bind/bindAccountForFB")
    suspend fun bindAccountForFB(@FieldMap map: HashMap<String, String>): BindResultData

    /**
     * Not part of that group: eyouAccountBind and touristBind each answer with a type of their
     * own.
     */
    @FormUrlEncoded
    @POST("api/bind/eyouAccountBind")
    suspend fun eyouAccountBind(@FieldMap map: HashMap<String, String>): EyouAccountBindResultData

    @FormUrlEncoded
    @POST("api/bind/touristBind")
    suspend fun touristBind(@FieldMap map: HashMap<String, String>): TouristBindResultData

    /**
     * Phone and email each have four endpoints in the same order (check, get code, bind, update
     * password), and each answers with its own type, so phone and email answers cannot be swapped.
     */
    @FormUrlEncoded
    @POST("api/bind/checkBindPhone")
    suspend fun checkBindPhone(@FieldMap map: HashMap<String, String>): CheckPhoneResultData

    @FormUrlEncoded
    @POST("api/bind/getPhoneCode")
    suspend fun getPhoneCode(@FieldMap map: HashMap<String, String>): GetPhoneCodeResultData

    @FormUrlEncoded
    @POST("api/bind/bindPhone")
    suspend fun bindPhone(@FieldMap map: HashMap<String, String>): BindPhoneCodeResultData

    @FormUrlEncoded
    @POST("api/bind/updatePwdByPhone")
    suspend fun updatePwdByPhone(@FieldMap map: HashMap<String, String>): UpdatePwdByPhoneResultData

    @FormUrlEncoded
    @POST("api/bind/checkBindEmail")
    suspend fun checkBindEmail(@FieldMap map: HashMap<String, String>): CheckEmailResultData

    @FormUrlEncoded
    @POST("api/bind/getEmailCode")
    suspend fun getEmailCode(@FieldMap map: HashMap<String, String>): GetEmailCodeResultData

    @FormUrlEncoded
    @POST("api/bind/bindEmail")
    suspend fun bindEmail(@FieldMap map: HashMap<String, String>): BindEmailCodeResultData

    @FormUrlEncoded
    @POST("api/bind/updatePwdByEmail")
    suspend fun updatePwdByEmail(@FieldMap map: HashMap<String, String>): UpdatePwdByEmailResultData

    /**
     * A plain updatePwd, separate from the phone and email variants above and with its own
     * UpdatePwdResultData.
     */
    @FormUrlEncoded
    @POST("api/bind/updatePwd")
    suspend fun updatePwd(@FieldMap map: HashMap<String, String>): UpdatePwdResultData

    /*** pay ***/

    @FormUrlEncoded
    @POST("api/pay/getGoogleOrder")
    suspend fun getGoogleOrder(@FieldMap map: HashMap<String, String>): GoogleOrderResultData

    /**
     * getGoogleCallBack, getGooglePreOrderReward and getPayBackCallBack all decode into
     * GoogleCallbackResultData, so a change to that type touches all three.
     */
    @FormUrlEncoded
    @POST("api/pay/getGoogleCallBack")
    suspend fun getGoogleCallBack(@FieldMap map: HashMap<String, String>): GoogleCallbackResultData

    @FormUrlEncoded
    @POST("api/pay/getGooglePreOrderReward")
    suspend fun getGooglePreOrderReward(@FieldMap map: HashMap<String, String>): GoogleCallbackResultData

    @FormUrlEncoded
    @POST("api/pay/getPayBackCallBack")
    suspend fun getPayBackCallBack(@FieldMap map: HashMap<String, String>): GoogleCallbackResultData

    /**
     * PayBackListResultData is a separate type from the callback answers above.
     */
    @FormUrlEncoded
    @POST("api/pay/getPayBackList")
    suspend fun getPayBackList(@FieldMap map: HashMap<String, String>): PayBackListResultData

    /**
     * Separate from the localCurrency value that ServiceInfoManager caches from getActiveInfo; the
     * two come from different endpoints.
     */
    @FormUrlEncoded
    @POST("api/pay/getLocalCurrency")
    suspend fun getLocalCurrency(@FieldMap map: HashMap<String, String>): LocalCurrencyResultData

    /**
     * Free-purchase info and free-purchase action answer with different types.
     */
    @FormUrlEncoded
    @POST("api/pay/getFreePurchaseInfo")
    suspend fun getFreePurchaseInfo(@FieldMap map: HashMap<String, String>): FreePurchaseInfoResultData

    @FormUrlEncoded
    @POST("api/pay/getFreePurchaseAction")
    suspend fun getFreePurchaseAction(@FieldMap map: HashMap<String, String>): FreePurchaseActionResultData

    /*** fb ***/

    @FormUrlEncoded
    @POST("api/fb/getFloatFBLink")
    suspend fun getFloatFBLink(@FieldMap map: HashMap<String, String>): FloatFBResultData

    @FormUrlEncoded
    @POST("api/fb/getFBLikeList")
    suspend fun getFBLikeList(@FieldMap map: HashMap<String, String>): FBLikeListResultData

    @FormUrlEncoded
    @POST("api/fb/getFBInviteList")
    suspend fun getFBInviteList(@FieldMap map: HashMap<String, String>): FBInviteListResultData

    @FormUrlEncoded
    @POST("api/fb/getFBShare")
    suspend fun getFBShare(@FieldMap map: HashMap<String, String>): FBShareResultData

    @FormUrlEncoded
    @POST("api/fb/getFBGroup")
    suspend fun getFBGroup(@FieldMap map: HashMap<String, String>): FBGroupResultData

    /**
     * Its FacebookStoreResultData is unrelated to the FacebookData that getFBIdForBusiness below
     * returns.
     */
    @FormUrlEncoded
    @POST("api/fb/uploadFBUserInfo")
    suspend fun uploadFBUserInfo(@FieldMap map: HashMap<String, String>): FacebookStoreResultData

    // The only GET: a single access token instead of a parameter map.
    @GET("api/fb/getFBIdForBusiness")
    suspend fun getFBIdForBusiness(@Query("access_token") access_token: String): FacebookData

    /*** game ***/

    @FormUrlEncoded
    @POST("api/game/getActiveInfo")
    suspend fun getActiveInfo(@FieldMap map: HashMap<String, String>): GetServiceResultData

    @FormUrlEncoded
    @POST("api/game/upGrade")
    suspend fun upGrade(@FieldMap map: HashMap<String, String>): UpGradeResultData

    /**
     * Listed under the game heading, but its path is in the customer area.
     */
    @FormUrlEncoded
    @POST("api/customer/getCustomerToken")
    suspend fun getCustomerToken(@FieldMap map: HashMap<String, String>): CustomerTokenData

    /*** track ***/

    @FormUrlEncoded
    @POST("api/track/installInfoTrack")
    suspend fun installInfoTrack(@FieldMap map: HashMap<String, String>): CodeData

    /**
     * installInfoTrack and userLoginTrack both answer with CodeData. LoginHelper's own tracking
     * goes through LaunchMonitor.loginTrack, not through these.
     */
    @FormUrlEncoded
    @POST("api/track/userLoginTrack")
    suspend fun userLoginTrack(@FieldMap map: HashMap<String, String>): CodeData
}
