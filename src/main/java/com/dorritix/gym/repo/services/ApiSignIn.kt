/*
 * Declares the Retrofit endpoints for login, registration, SMS code request and check, password
 * reset, and changing the account's bound phone. Each suspend method returns an ApiResponse. Its
 * header annotations decide, per call, which literal cs-ignore headers are sent.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.bean.req.ReqMineVerifyPwd
import com.dorritix.gym.bean.req.ReqUpdateMinePhone
import com.dorritix.gym.bean.req.ResetPwd
import com.dorritix.gym.bean.req.SignUp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * SIGN IN
 * */
interface ApiSignIn {

    /**
     * SignInNavi
     * */
    @Headers("cs-ignore-common-appid:true")
    @GET("login/login")
    suspend fun login(): ApiResponse<CommonSignInBean>

    /**
     * Unlike the other login calls, this one sends no cs-ignore headers.
     */
    @POST("login/registered")
    suspend fun signup(@Body b: SignUp): ApiResponse<CommonSignInBean>

    @Headers("cs-ignore-token:true", "cs-ignore-common-appid:true")
    @GET("login/getPhoneCode")
    suspend fun verifyCode(
        @Query("phone") phone: String,
        @Query("type") type: Int
    ): ApiResponse<String>

    /**
     * Sends phone and type as verifyCode does, with the received code added as smsCode.
     */
    @Headers("cs-ignore-token:true", "cs-ignore-common-appid:true")
    @GET("login/validSmsCode")
    suspend fun validVerifyCode(
        @Query("phone") phone: String,
        @Query("smsCode") sms: String,
        @Query("type") type: Int
    ): ApiResponse<Any>

    @Headers("cs-ignore-common-appid:true")
    @POST("login/upPassword")
    suspend fun resetPwd(
        @Body b: ResetPwd
    ): ApiResponse<Any>


    //============================
    @POST("business/getCheckMobile")
    suspend fun checkMobileBind(
        @Query("phone") mobile: String
    ): ApiResponse<Any>

    /**
     * The section above this uses the business/ paths, not login/. Its request bodies are typed
     * per call.
     */
    @POST("business/getUserPwdByPhone")
    suspend fun verifyPwd(
        @Body b: ReqMineVerifyPwd
    ): ApiResponse<Any>

    @POST("business/updUserPhone")
    suspend fun updateMineMobile(
        @Body b: ReqUpdateMinePhone
    ): ApiResponse<Any>
}
