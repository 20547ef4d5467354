/*
 * Receives WeChat OpenSDK callbacks. It creates an IWXAPI with the app id from WXPayEntryActivity
 * and passes the incoming intent to it, and the SDK then calls onReq or onResp. The activity
 * closes when the intent is not handled or after a mini-program launch response, and onNewIntent
 * sends later intents the same way.
 */
package com.dorritix.gym.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorritix.gym.util.CSLogger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxapi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same app id constant as WXPayEntryActivity.
        wxapi = WXAPIFactory.createWXAPI(
            this, WXPayEntryActivity.PAY_WECHAT_APP_ID
        )

        try {

            // handleIntent returns false when the intent is not handled, so the activity closes at
            // once.
            if (!wxapi!!.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {

        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent rather than the one that started the
        // activity.
        setIntent(intent)
        wxapi?.handleIntent(getIntent(), this)
    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {

        resp ?: return
        // Responses of other types are neither logged nor finished here.
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            CSLogger.e(this, "onResp err.code: ${resp.errCode}  err.msg: ${resp.errStr}")
            // extMsg is null when the response is not a WXLaunchMiniProgram.Resp.
            val extMsg: String? =
                (resp as? WXLaunchMiniProgram.Resp)?.extMsg

            CSLogger.e(this, "WXLaunchMiniProgram.Resp onResp extMsg: $extMsg")
            finish()
        }
    }
}
