/*
 * Turns WeChat Pay results into an app-internal broadcast. The base class runs init, which passes
 * the launching intent to an IWXAPI, and the SDK then calls onResp. Pay responses are broadcast on
 * ACTION_PAY_RESULT_WECHAT_NATIVE with their errCode under the extra "code", and the activity
 * closes after any response.
 */
package com.dorritix.gym.wxapi

import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSLogger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivityWrapperStandard(), IWXAPIEventHandler {
    companion object {
        const val PAY_WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        const val PAY_WX_MIN_ID = "YOUR_WECHAT_MINI_PROGRAM_ID"

        /**
         * Receivers register for this action and read the int extra "code".
         */
        const val ACTION_PAY_RESULT_WECHAT_NATIVE = "ldd.pay.action_result"
    }

    override fun layoutResId(): Int {
        return R.layout.activity_wx_pay_entry
    }

    override fun init() {
        val wxapi = WXAPIFactory.createWXAPI(this, PAY_WECHAT_APP_ID)
        wxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {

        CSLogger.e(this, "onResp")
        CSLogger.e(this, "type: ${resp?.type}")
        CSLogger.e(this, "code: ${resp?.errCode}")
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val intent = Intent(ACTION_PAY_RESULT_WECHAT_NATIVE)
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(packageName)
            intent.putExtra("code", resp.errCode)
            sendBroadcast(intent)
        }

        // This runs for every response, including null and non-pay types.
        finish()
    }
}
