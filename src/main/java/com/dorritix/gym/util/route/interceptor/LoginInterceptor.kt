/*
 * Lets a route request continue only when CSLocalRepo reports a logged-in user. Otherwise it ends
 * the request with result code 401, so the target is never opened.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.repo.local.CSLocalRepo
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class LoginInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        if (CSLocalRepo.isLogin()) {
            callback.onNext()
        } else {
            callback.onComplete(401)
        }
    }
}
