/*
 * Declares the game client's HTTP endpoints as Retrofit suspend functions. Each call runs inside a
 * coroutine and either returns the parsed result object or throws. Every call but one is a form
 * POST that sends each map entry as a form field to an absolute URL on the game server. Because
 * the URLs are absolute, they override any base URL the Retrofit instance has. The single GET goes
 * to the Facebook Graph API and sends the access token as a query parameter. The calls cover
 * login, registration, Facebook features, Google orders and callbacks, free-purchase activity,
 * name checks, email codes and upgrade checks.
 */
package com.zalbezo.gp.network

import com.zalbezo.gp.bean.CheckViPlayerCommitResultData
import com.zalbezo.gp.bean.EyouForgetPwdResultData
import com.zalbezo.gp.bean.EyouLoginResultData
import com.zalbezo.gp.bean.EyouRegResultData
import com.zalbezo.gp.bean.FBInviteListResultData
import com.zalbezo.gp.bean.FBLikeListResultData
import com.zalbezo.gp.bean.FBLoginResultData
import com.zalbezo.gp.bean.FBShareResultData
import com.zalbezo.gp.bean.FacebookData
import com.zalbezo.gp.bean.FacebookStoreResultData
import com.zalbezo.gp.bean.FreePurchaseActionResultData
import com.zalbezo.gp.bean.FreePurchaseInfoResultData
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.bean.GoogleCallbackResultData
import com.zalbezo.gp.bean.GoogleLoginResultData
import com.zalbezo.gp.bean.GoogleOrderResultData
import com.zalbezo.gp.bean.LocalCurrencyResultData
import com.zalbezo.gp.bean.RegPlayerInfoResultData
import com.zalbezo.gp.bean.UpGradeResultData
import com.zalbezo.gp.bean.checkIllegalCharacterResultData
import com.zalbezo.gp.bean.receiveEmailCodeResultData
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.HashMap

/**
 * Retrofit builds the implementation at runtime from these annotations. A suspend function that
 * returns the body type directly throws HttpException on a non-2xx status, and throws an I/O
 * exception on network failure, instead of returning null.
 */
interface ViApiService {

    //Login for account
    @FormUrlEncoded
    @POST("https://api.game.example/authorize.php")
    suspend fun eyouLogin(@FieldMap map: HashMap<String, String>): EyouLoginResultData

    //Register account
    @FormUrlEncoded
    @POST("https://api.game.example/reg.php")
    suspend fun registerForEyou(@FieldMap map: HashMap<String, String>): EyouRegResultData

    //Google Login
    @FormUrlEncoded
    @POST("https://api.game.example/googlelogin.php")
    suspend fun googleLogin(@FieldMap map: HashMap<String, String>): GoogleLoginResultData

    //FaceBook Login
    @FormUrlEncoded
    @POST("https://api.game.example/checkfacebook.php")
    suspend fun fbLogin(@FieldMap map: HashMap<String, String>): FBLoginResultData


    //GetFaceBook
    @GET("https://graph.facebook.com/me/ids_for_business")
    suspend fun getFBIdForBusiness(@Query("access_token") access_token: String): FacebookData

    //帐号忘记密码
    @FormUrlEncoded
    @POST("https://api.game.example/getmypwd.php")
    suspend fun forgetPwd(@FieldMap map: HashMap<String, String>): EyouForgetPwdResultData

    //注册后修改账号信息
    @FormUrlEncoded
    @POST("https://api.game.example/v2/user/info_commit.php")
    suspend fun regPlayerInfo(@FieldMap map: HashMap<String, String>): RegPlayerInfoResultData

    //获取F邀请好友列表
    @FormUrlEncoded
    @POST("https://api.game.example/fbinvite.php")
    suspend fun getFBInviteList(@FieldMap map: HashMap<String, String> ): FBInviteListResultData

    //获取FB好友列表
    @FormUrlEncoded
    @POST("https://api.game.example/fblike.php")
    suspend fun getFBLikeList(@FieldMap map: HashMap<String, String> ): FBLikeListResultData

    //FB分享
    @FormUrlEncoded
    @POST("https://api.game.example/fbshare.php")
    suspend fun getFBShare(@FieldMap map: HashMap<String, String> ): FBShareResultData

    //注册后查看Player是否提交过信息
    @FormUrlEncoded
    @POST("https://api.game.example/v2/user/check_player_commit.php")
    suspend fun checkPlayerCommit(@FieldMap map: HashMap<String, String> ): CheckViPlayerCommitResultData

    //获取游戏信息
    @FormUrlEncoded
    @POST("https://api.game.example/activeinfo.php")
    suspend fun getActiveInfo(@FieldMap map: HashMap<String, String> ): GetServiceResultData

    //FaceBook信息保存
    @FormUrlEncoded
    @POST("https://api.game.example/storefacebook.php")
    suspend fun uploadFBUserInfo(@FieldMap map: HashMap<String, String>): FacebookStoreResultData

    //创建订单及下单
    @FormUrlEncoded
    @POST("https://api.game.example/v2/payment/google_order.php")
    suspend fun getGoogleOrder(@FieldMap map: HashMap<String, String>): GoogleOrderResultData

    /**
     * Fields are written in the map's iteration order, and for a HashMap that order does not
     * follow insertion. The server therefore cannot rely on the order of the form fields.
     */
    @FormUrlEncoded
    @POST("https://api.game.example/getlocalcurrency.php")
    suspend fun getLocalCurrency(@FieldMap map: HashMap<String, String>): LocalCurrencyResultData

    //上报Google订单回调
    @FormUrlEncoded
    @POST("https://api.game.example/v2/payment/google_callback.php")
    suspend fun getGoogleCallBack(@FieldMap map: HashMap<String, String>): GoogleCallbackResultData

    //获取谷歌免费抵扣信息
    @FormUrlEncoded
    @POST("https://api.game.example/v2/activity/free_buy_info.php")
    suspend fun getFreePurchaseInfo(@FieldMap map: HashMap<String, String>): FreePurchaseInfoResultData

    /**
     * This call uses the same activity folder as the free-purchase info call above. Like that
     * call, it returns only once the whole response body has been parsed into its result object.
     */
    @FormUrlEncoded
    @POST("https://api.game.example/v2/activity/free_buy_refund.php")
    suspend fun getFreePurchaseAction(@FieldMap map: HashMap<String, String>): FreePurchaseActionResultData

    /**
     * Retrofit URL-encodes field names and values unless the encoded flag is set. The text being
     * checked is therefore sent escaped and reaches the server as the caller gave it.
     */
    @FormUrlEncoded
    @POST("https://api.game.example/v2/user/check_illegal_character.php")
    suspend fun checkIllegalCharacter(@FieldMap map: HashMap<String, String>): checkIllegalCharacterResultData

    /**
     * As with every call here, a thrown exception reaches the calling coroutine. The caller has to
     * catch it or leave it to that coroutine's failure handling.
     */
    @FormUrlEncoded
    @POST("https://api.game.example/send_email.php")
    suspend fun receiveEmailCode(@FieldMap map: HashMap<String, String>): receiveEmailCodeResultData


    //版本升级
    @FormUrlEncoded
    @POST("https://api.game.example/upgrade.php")
    suspend fun upGrade(@FieldMap map: HashMap<String, String>): UpGradeResultData

}
