/*
 * Declares the Retrofit endpoints for the upgrade service. The version check and the record upload
 * POST JSON bodies to paths relative to the client's base URL. The download fetches any absolute
 * URL given at call time.
 */
package im.ashen1.appupgrade.repo

import im.ashen1.appupgrade.base.ApiResponse
import im.ashen1.appupgrade.bean.AUAppUpdateData
import im.ashen1.appupgrade.bean.ReqCheckAppVersion
import im.ashen1.appupgrade.bean.ReqUploadUpdateRecord
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AUApiList {
    @POST("upgrade/checkversion")
    suspend fun checkVersion(@Body req: ReqCheckAppVersion): ApiResponse<AUAppUpdateData>

    @POST("upgrade/uploadrecord")
    suspend fun uploadRecord(@Body req: ReqUploadUpdateRecord): ApiResponse<String>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): ResponseBody
}
