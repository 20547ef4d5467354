/*
 * Content provider that gives a debugging client this app's current server settings and takes new
 * ones back from it. obtainClientSettings packs the package name, the Constants domains and the
 * WeChat pay channel into a ClientSettingsBean. updateClientSettings stores each non-empty field
 * of an incoming bean in CSDebuggerRepo, then rebuilds only the Retrofit clients whose base
 * address was among the stored fields.
 */
package com.dorritix.gym.util

import com.dorritix.gym.base.Constants
import com.dorritix.gym.repo.CSApiFactory

import im.ashen1.debugger2.CSClientContentProvider
import im.ashen1.debugger2.repo.CSDebuggerRepo
import im.ashen1.debugger2.repo.ClientSettingsBean

class CSDebuggerClientProvider : CSClientContentProvider() {

    /**
     * The arguments are positional, so their order must match the ClientSettingsBean constructor.
     */
    override fun obtainClientSettings(): ClientSettingsBean {
        CSLogger.e(this,"obtainClientSettings")
        // Returns the Constants domains in force: the stored override where one is set, else the
        // fixed value.
        return ClientSettingsBean(
                "com.dorritix.gym",
                Constants.BASE_DOMAIN,
                Constants.DOMAIN_AUTH,
                Constants.WEB_DOMAIN,
                Constants.DOMAIN_API_OP,
                Constants.DOMAIN_PAY_CENTER, null, null ,
                Constants.WECHAT_PAY_CHANNEL.toString()
        )
    }

    override fun updateClientSettings(pkgName: String, data: ClientSettingsBean) {
        CSLogger.e(this,"updateClientSettings pkgName: $pkgName")
        CSLogger.e(this,"updateClientSettings data: $data")
        // These flags defer the Retrofit rebuilds until every field has been stored.
        var isRetrofitChanged = false
        var isVgopRetrofitChanged = false
        // Null or empty fields are skipped and leave the stored value as it was, so an empty
        // string cannot clear a setting through this path.
        if (!data.api.isNullOrEmpty()) {
            CSDebuggerRepo.putApi(data.api ?: "")
            isRetrofitChanged = true
        }
        // Auth, H5 and pay-centre addresses are stored without rebuilding any client.
        if (!data.apiAuth.isNullOrEmpty()) {
            CSDebuggerRepo.putApiAuth(data.apiAuth ?: "")
        }
        if (!data.h5.isNullOrEmpty()) {
            CSDebuggerRepo.putH5(data.h5 ?: "")
        }
        if (!data.apiVgop.isNullOrEmpty()) {
            CSDebuggerRepo.putApiVgop(data.apiVgop ?: "")
            isVgopRetrofitChanged = true
        }
        if (!data.apiPayCenter.isNullOrEmpty()) {
            CSDebuggerRepo.putApiPayCenter(data.apiPayCenter ?: "")
        }
        if (!data.wechatPayChannel.isNullOrEmpty()) {
            // Any value other than "1" or "2", such as "3" or "abc", is stored as "0".
            var payChannel = "0"
            when (data.wechatPayChannel) {
                "1" -> payChannel = "1"
                "2" -> payChannel = "2"
            }
            CSDebuggerRepo.putWechatPayChannel(payChannel)
        }
        CSLogger.e(this,"CSDebuggerRepo.api: ${CSDebuggerRepo.api()}")
        CSLogger.e(this,"CSDebuggerRepo.auth: ${CSDebuggerRepo.apiAuth()}")
        CSLogger.e(this,"CSDebuggerRepo.wechat.pay.channel: ${CSDebuggerRepo.wechatPayChannel()}")
        // Only a changed api rebuilds the main client and only a changed apiVgop rebuilds the op
        // client; both rebuilds run after every put.
        if (isRetrofitChanged) {
            CSApiFactory.initRetrofit()
        }
        if (isVgopRetrofitChanged) {
            CSApiFactory.initRetrofitOp()
        }
    }

}
