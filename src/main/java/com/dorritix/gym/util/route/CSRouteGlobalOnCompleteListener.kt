/*
 * Logs how each route request ended through CSLogger at error level. A failure also logs the
 * result code, such as 401 or 403 set by the interceptors in this package.
 */
package com.dorritix.gym.util.route

import com.dorritix.gym.util.CSLogger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

// 路由请求全局通知
class CSRouteGlobalOnCompleteListener : OnCompleteListener {
    override fun onSuccess(request: UriRequest) {
        CSLogger.e(this, "onSuccess uri: $request")
    }

    override fun onError(request: UriRequest, resultCode: Int) {
        CSLogger.e(this, "onError code:$resultCode uri: $request")
    }
}
