/*
 * Receives a pay result as a URI in the launching intent. It copies the errCode and errStr query
 * parameters into the "state" and "msg" extras of a "ldd.action_minipay_callback" broadcast.
 * setPackage limits that broadcast to receivers in this app. The activity finishes on every path,
 * including a null intent or any exception.
 */
package com.dorritix.gym.ui.pay

import android.content.Intent
import android.os.Bundle

import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.util.CSLogger

/**
 * 支付宝支付结果回显
 */
class AlipayResultCallbackActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        executePayMsg()
    }

    private fun executePayMsg() {

        if (intent == null) {
            CSLogger.e(this, "executePayMsg intent is null")
            finish()
            return
        }

        try {

            val uri = intent.data
            CSLogger.e(this, "executePayMsg pay url: $uri")
            // Throws when the intent carries no data, so the catch skips the broadcast and finally
            // still finishes.
            uri!!

            val state = uri.getQueryParameter("errCode")
            val msg = uri.getQueryParameter("errStr")

            sendBroadcast(
                Intent("ldd.action_minipay_callback")
                    .setPackage(packageName)
                    .putExtra("state", state)
                    .putExtra("msg", msg)
            )

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            finish()
        }
    }

}
