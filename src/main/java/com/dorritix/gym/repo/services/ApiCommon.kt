/*
 * Declares Retrofit endpoints shared across the app: staff roles, profile and permitted stores,
 * the auth public key and OAuth token exchange, remote config files, account deletion and logout,
 * booking settings, the message center and short links. Most methods are suspend functions
 * returning ApiResponse. ossConf and token instead return a Retrofit Call, which the caller must
 * execute or enqueue, so they can also run synchronously. Methods with @Url send the given
 * absolute address instead of resolving against the base URL. The cs-ignore-token and
 * cs-ignore-common-appid headers are attached per method as ordinary request headers.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.common.GymCommonConf
import com.dorritix.gym.bean.common.MobileAppConf
import com.dorritix.gym.bean.common.SaasClubSettingsBean
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.bean.common.UserRoleV2
import com.dorritix.gym.bean.login.CommonTokenBean
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.bean.message.CSMessageDetailListBean
import com.dorritix.gym.bean.req.ReqMessageMaskRead
import com.dorritix.gym.bean.req.ReqMessagesBox
import com.dorritix.gym.bean.req.ReqMessagesTypeList
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.trd.CSOSSConf
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiCommon {
    /**
     * 会员店 - 用户角色集合
     */
    @GET("staff/getUserNewRoleInfo")
    suspend fun checkUserRoleV2(): ApiResponse<UserRoleV2>

    /**
     * OSS - signature
     */
    @GET("api/oss/signature")
    @Headers("cs-ignore-common-appid:true")
    fun ossConf(): Call<ApiResponse<CSOSSConf>>

    /**
     * 获取用户基础信息
     * @param userId 业务平台 会员ID
     */
    @GET("login/getUserInfo")
    suspend fun basicInfo(
        @Query("userId") userId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<UserInfoBasic>

    /**
     * The default address is Constants.DOMAIN_AUTH plus the path, so the key is fetched from the
     * auth domain rather than the base URL, with both cs-ignore headers attached.
     */
    @GET
    @Headers(
        "cs-ignore-token:true",
        "cs-ignore-common-appid:true"
    )
    suspend fun publicKey(
        @Url url: String = Constants.DOMAIN_AUTH + "rsa/loadPublicKey"
    ): ApiResponse<String>

    /**
     * 生成认证token
     */
    @FormUrlEncoded
    @Headers(
        "cs-ignore-token:true",
        "cs-ignore-common-appid:true"
    )
    /**
     * One form POST serves both grants, and grant_type selects the flow: a password login fills
     * username and password, while a refresh fills refresh_token. Unused fields keep their
     * empty-string defaults and are still sent as empty form values, because Retrofit omits only
     * null fields.
     */
    @POST
    fun token(
        @Url authUrl: String = Constants.DOMAIN_AUTH + "oauth/token",
        @Field("client_id") clientId: String = "CLIENT_ID_PLACEHOLDER",
        @Field("client_secret") clientSecret: String = "CLIENT_SECRET_PLACEHOLDER",
        @Field("user_type") userType: String = "staff_client",
        @Field("refresh_token") refreshToken: String = "",
        @Field("grant_type") type: String = "",
        @Field("username") mobile: String = "",
        @Field("password") password: String = "",
    ): Call<CommonTokenBean>

    /**
     * 配置文件
     */
    @GET
    suspend fun gymConf(
        @Url url: String = "https://conf.example/app/gym_conf.json",
    ): ApiResponse<GymCommonConf>

    /**
     * 配置文件
     */
    @GET
    suspend fun mobileAppConf(
        @Url url: String = "https://mobile.example/app/conf",
    ): ApiResponse<MobileAppConf>

    /**
     * 注销账号
     */
    @GET("business/unsubscribe")
    suspend fun delAccount(
        @Query("phone") phone: String = CSLocalRepo.userMobile()
    ): ApiResponse<Any>


    /**
     * 俱乐部下所有门店
     */
    @GET("club/getAllStore")
    suspend fun storesInClub(
        @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<List<MineStores>>


    /**
     * Retrofit URL-encodes dataStr into the query, and the QR code comes back as a String inside
     * ApiResponse.
     */
    @GET("memberCourse/getCancelClassWxQrCode")
    suspend fun getClubClassQrCode(
        @Query("dataStr") dataStr: String
    ): ApiResponse<String>


    /**
     * 用户登出 - staff
     */
    @GET("account/loginOut")
    suspend fun logout(): ApiResponse<Any>


    @GET("club/getUserStore")
    suspend fun permissionStores(): ApiResponse<List<UserPermissionsStores>>


    @GET("api/common/getSubscribeSetup")
    suspend fun busiLessonSettings(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
    ): ApiResponse<BusiLessonSettings>

    /**
     * Same endpoint as saasClubConfirmSettings; each method parses the response into its own declared
     * bean list.
     */
    @GET("storeProduct/searchSubscribeSetup")
    suspend fun saasClubSettings(@Query("clubId") clubId: String): ApiResponse<List<SaasClubSettingsBean>>

    @GET("storeProduct/searchSubscribeSetup")
    suspend fun saasClubConfirmSettings(@Query("clubId") clubId: String): ApiResponse<List<ClubSettingBean>>

    /**
     * Overloaded with the GET messagesBox below on the same path. Passing a ReqMessagesBox selects
     * this POST, while messagesBox() with no arguments resolves to the GET and sends the stored
     * club and business user ids.
     */
    @POST("busisnessMessage/getMessageTypelist")
    suspend fun messagesBox(
        @Body req: ReqMessagesBox
    ) : ApiResponse<List<CSMessageCenterBean>>

    @GET("busisnessMessage/getMessageTypelist")
    suspend fun messagesBox(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("userId") userId: String = CSLocalRepo.userIdBusi()
    ) : ApiResponse<List<CSMessageCenterBean>>

    @POST("busisnessMessage/getMessageAll")
    suspend fun messagesTypeList(
        @Body req : ReqMessagesTypeList
    ) : ApiResponse<List<CSMessageDetailListBean>>

    @POST("busisnessMessage/updMessageByReadStatus")
    suspend fun messageMaskAsRead(
        @Body req : ReqMessageMaskRead
    ) : ApiResponse<Any>

    /**
     * 短链接
     */
    @GET("api/common/generateShortLink")
    suspend fun shortLink(@Query("originUrl") originUrl: String) : ApiResponse<String>
}
