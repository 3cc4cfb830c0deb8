/*
 * Exposes the account, login, binding, payment-callback, social and tracking requests of
 * EyouApiService as suspend functions for callers running in coroutines. Every method except
 * getFBIdForBusiness takes a caller-built HashMap of string parameters and hands it unchanged to
 * the same-named EyouApiService method obtained from ApiManager.createReq, returning that method's
 * typed result. No state is kept between calls, and no method here depends on another having run
 * first, so any ordering between requests is up to the callers. Exceptions thrown by the service
 * call are not caught here and surface at the caller's suspension point.
 */
package com.zalbezo.gp.repository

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
import com.zalbezo.gp.bean.FBGroupResultData
import com.zalbezo.gp.bean.FBInviteListResultData
import com.zalbezo.gp.bean.FBLikeListResultData
import com.zalbezo.gp.bean.FBLoginResultData
import com.zalbezo.gp.bean.FBShareResultData
import com.zalbezo.gp.bean.FacebookData
import com.zalbezo.gp.bean.FacebookStoreResultData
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
import com.zalbezo.gp.bean.UpGradeResultData
import com.zalbezo.gp.bean.UpdatePwdByEmailResultData
import com.zalbezo.gp.bean.UpdatePwdByPhoneResultData
import com.zalbezo.gp.bean.UpdatePwdResultData
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.network.EyouApiService

import java.util.HashMap

/**
 * Holds no fields, so one instance behaves the same as many. Each method asks ApiManager.createReq
 * for an EyouApiService on every call rather than storing it.
 */
class EyouRepository {

    /**
     * The map's keys and values are neither checked nor altered here. Which keys must be present
     * is a contract between the caller and EyouApiService, and an empty map is forwarded as it is.
     */
    suspend fun updatePwdByPhone(map: HashMap<String, String>): UpdatePwdByPhoneResultData {
        return ApiManager.createReq(EyouApiService::class.java).updatePwdByPhone(map)
    }

    suspend fun touristBind(map: HashMap<String, String>): TouristBindResultData {
        return ApiManager.createReq(EyouApiService::class.java).touristBind(map)
    }

    /**
     * checkBindEmail, getEmailCode, bindEmail and updatePwdByEmail each return their own result
     * type. This class imposes no order among them, so any sequence, such as requesting a code
     * before binding, is the caller's responsibility.
     */
    suspend fun checkBindEmail(map: HashMap<String, String>): CheckEmailResultData {
        return ApiManager.createReq(EyouApiService::class.java).checkBindEmail(map)
    }

    suspend fun getEmailCode(map: HashMap<String, String>): GetEmailCodeResultData {
        return ApiManager.createReq(EyouApiService::class.java).getEmailCode(map)
    }

    suspend fun bindEmail(map: HashMap<String, String>): BindEmailCodeResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindEmail(map)
    }

    suspend fun updatePwdByEmail(map: HashMap<String, String>): UpdatePwdByEmailResultData {
        return ApiManager.createReq(EyouApiService::class.java).updatePwdByEmail(map)
    }

    suspend fun getFloatFBLink(map: HashMap<String, String>): FloatFBResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFloatFBLink(map)
    }

    /**
     * The phone methods mirror the email ones with separate result types. Like them, they forward
     * the map without validating it.
     */
    suspend fun checkBindPhone(map: HashMap<String, String>): CheckPhoneResultData {
        return ApiManager.createReq(EyouApiService::class.java).checkBindPhone(map)
    }

    suspend fun getPhoneCode(map: HashMap<String, String>): GetPhoneCodeResultData {
        return ApiManager.createReq(EyouApiService::class.java).getPhoneCode(map)
    }

    suspend fun bindPhone(map: HashMap<String, String>): BindPhoneCodeResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindPhone(map)
    }

    suspend fun updatePwd(map: HashMap<String, String>): UpdatePwdResultData {
        return ApiManager.createReq(EyouApiService::class.java).updatePwd(map)
    }

    suspend fun getFBLikeList(map: HashMap<String, String>): FBLikeListResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFBLikeList(map)
    }

    suspend fun getFBInviteList(map: HashMap<String, String>): FBInviteListResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFBInviteList(map)
    }

    suspend fun getFBShare(map: HashMap<String, String>): FBShareResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFBShare(map)
    }

    suspend fun getFreePurchaseInfo(map: HashMap<String, String>): FreePurchaseInfoResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFreePurchaseInfo(map)
    }

    suspend fun getFreePurchaseAction(map: HashMap<String, String>): FreePurchaseActionResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFreePurchaseAction(map)
    }

    /**
     * Returns CustomerTokenData, and nothing here stores the token, so a caller that needs it
     * again must keep it or request it anew.
     */
    suspend fun getCustomerToken(map: HashMap<String, String>): CustomerTokenData {
        return ApiManager.createReq(EyouApiService::class.java).getCustomerToken(map)
    }

    /**
     * loginForDeviceId, loginForEyou, loginForLine, loginForGoogle, loginForFB and createAccount
     * all return LoginResultData, so callers can handle their results with one code path.
     * eyouLogin, fbLogin and googleLogin return their own distinct types.
     */
    suspend fun loginForDeviceId(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).loginForDeviceId(map)
    }

    suspend fun loginForEyou(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).loginForEyou(map)
    }

    suspend fun eyouLogin(map: HashMap<String, String>): EyouLoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).eyouLogin(map)
    }

    suspend fun loginForLine(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).loginForLine(map)
    }

    suspend fun loginForGoogle(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).loginForGoogle(map)
    }

    /**
     * Unlike every other method, this takes a single access_token string instead of a parameter
     * map, passes it straight through and returns FacebookData.
     */
    suspend fun getFBIdForBusiness(access_token: String): FacebookData {
        return ApiManager.createReq(EyouApiService::class.java).getFBIdForBusiness(access_token)
    }

    suspend fun loginForFB(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).loginForFB(map)
    }

    suspend fun getLocalCurrency(map: HashMap<String, String>): LocalCurrencyResultData {
        return ApiManager.createReq(EyouApiService::class.java).getLocalCurrency(map)
    }

    /**
     * The four bindAccountFor* methods share BindResultData as their result type and differ only
     * in which service method receives the map. touristBind and eyouAccountBind use separate
     * result types.
     */
    suspend fun bindAccountForEyou(map: HashMap<String, String>): BindResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindAccountForEyou(map)
    }

    suspend fun bindAccountForLine(map: HashMap<String, String>): BindResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindAccountForLine(map)
    }

    suspend fun bindAccountForGoogle(map: HashMap<String, String>): BindResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindAccountForGoogle(map)
    }

    suspend fun bindAccountForFB(map: HashMap<String, String>): BindResultData {
        return ApiManager.createReq(EyouApiService::class.java).bindAccountForFB(map)
    }

    /**
     * getGoogleOrder returns GoogleOrderResultData, while getGoogleCallBack,
     * getGooglePreOrderReward and getPayBackCallBack all share GoogleCallbackResultData, so code
     * that reads one of those three results can read all of them.
     */
    suspend fun getGoogleOrder(map: HashMap<String, String>): GoogleOrderResultData {
        return ApiManager.createReq(EyouApiService::class.java).getGoogleOrder(map)
    }

    suspend fun getGoogleCallBack(map: HashMap<String, String>): GoogleCallbackResultData {
        return ApiManager.createReq(EyouApiService::class.java).getGoogleCallBack(map)
    }

    suspend fun getGooglePreOrderReward(map: HashMap<String, String>): GoogleCallbackResultData {
        return ApiManager.createReq(EyouApiService::class.java).getGooglePreOrderReward(map)
    }

    suspend fun getPayBackCallBack(map: HashMap<String, String>): GoogleCallbackResultData {
        return ApiManager.createReq(EyouApiService::class.java).getPayBackCallBack(map)
    }

    suspend fun getPayBackList(map: HashMap<String, String>): PayBackListResultData {
        return ApiManager.createReq(EyouApiService::class.java).getPayBackList(map)
    }

    /**
     * Returns GetServiceResultData rather than a type named after the method, so callers must
     * expect that type.
     */
    suspend fun getActiveInfo(map: HashMap<String, String>): GetServiceResultData {
        return ApiManager.createReq(EyouApiService::class.java).getActiveInfo(map)
    }

    suspend fun upGrade(map: HashMap<String, String>): UpGradeResultData {
        return ApiManager.createReq(EyouApiService::class.java).upGrade(map)
    }

    /**
     * registerForEyou returns EyouRegResultData, whereas createAccount returns LoginResultData
     * like the login calls.
     */
    suspend fun registerForEyou(map: HashMap<String, String>): EyouRegResultData {
        return ApiManager.createReq(EyouApiService::class.java).registerForEyou(map)
    }

    suspend fun getFBGroup(map: HashMap<String, String>): FBGroupResultData {
        return ApiManager.createReq(EyouApiService::class.java).getFBGroup(map)
    }

    suspend fun fbLogin(map: HashMap<String, String>): FBLoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).fbLogin(map)
    }

    suspend fun uploadFBUserInfo(map: HashMap<String, String>): FacebookStoreResultData {
        return ApiManager.createReq(EyouApiService::class.java).uploadFBUserInfo(map)
    }

    suspend fun forgetPwd(map: HashMap<String, String>): EyouForgetPwdResultData {
        return ApiManager.createReq(EyouApiService::class.java).forgetPwd(map)
    }

    suspend fun googleLogin(map: HashMap<String, String>): GoogleLoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).googleLogin(map)
    }

    suspend fun eyouAccountBind(map: HashMap<String, String>): EyouAccountBindResultData {
        return ApiManager.createReq(EyouApiService::class.java).eyouAccountBind(map)
    }

    suspend fun checkPlayerCommit(map: HashMap<String, String>): CheckPlayerCommitResultData {
        return ApiManager.createReq(EyouApiService::class.java).checkPlayerCommit(map)
    }

    suspend fun createAccount(map: HashMap<String, String>): LoginResultData {
        return ApiManager.createReq(EyouApiService::class.java).createAccount(map)
    }

    suspend fun deleteAccount(map: HashMap<String, String>): DeleteAccountResultData {
        return ApiManager.createReq(EyouApiService::class.java).deleteAccount(map)
    }

    /**
     * installInfoTrack and userLoginTrack both return the plain CodeData type rather than a
     * dedicated result class.
     */
    suspend fun installInfoTrack(map: HashMap<String, String>): CodeData {
        return ApiManager.createReq(EyouApiService::class.java).installInfoTrack(map)
    }

    suspend fun userLoginTrack(map: HashMap<String, String>): CodeData {
        return ApiManager.createReq(EyouApiService::class.java).userLoginTrack(map)
    }
}
