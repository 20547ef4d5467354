/*
 * Receives a target URI from an intent extra and passes it to the router through
 * CSRouterHelper.touch if it is non-empty and uses the "lddgym" scheme. The activity finishes on
 * every path: at once for a rejected URI, or from the router's success or error callback. The
 * companion obtain builds the launching intent.
 */
package com.dorritix.gym.ui.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.route.CSRouterHelper
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

/**
 * 接收App代理路由的Activity
 */
class CSRouteProxyActivity: BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.activity_route_proxy
    }

    override fun init() {

        // A missing extras bundle or key falls back to an empty string, which the next check
        // rejects.
        val targetUri = intent?.extras?.getString("target") ?: ""

        CSLogger.e(this, "targetUri: $targetUri")

        if (targetUri.isEmpty()) {
            finish()
            return
        }

        // A URI with no scheme yields null here, so it is rejected too.
        if (Uri.parse(targetUri)?.scheme != "lddgym") {
            finish()
            return
        }

        // The activity stays open until one of these callbacks calls finish.
        CSRouterHelper.touch(UriRequest(this, targetUri), object : OnCompleteListener{
            override fun onSuccess(request: UriRequest) {
                CSLogger.d(this@CSRouteProxyActivity, "proxy route onSuccess: ${request.toFullString()}")
                finish()
            }

            override fun onError(request: UriRequest, resultCode: Int) {
                CSLogger.e(this@CSRouteProxyActivity, "proxy route onError.code: $resultCode")
                CSLogger.e(this@CSRouteProxyActivity, "proxy route onError.req: ${request.toFullString()}")
                finish()
            }
        })
    }

    companion object {

        fun obtain(c: Context, uri: String) : Intent {
            val intent = Intent(c, CSRouteProxyActivity::class.java)
            val bd = Bundle()
            // This key must match the one init reads.
            bd.putString("target", uri)
            return intent.putExtras(bd)
        }
    }
}
