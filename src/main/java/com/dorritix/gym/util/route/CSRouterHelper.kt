/*
 * Initialises the router once with a root handler whose global listener logs each outcome. After
 * that it starts requests built from a Uri, a string or a ready UriRequest. initWMRoute has to run
 * before any touch call.
 */
package com.dorritix.gym.util.route

import android.content.Context
import android.net.Uri

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

object CSRouterHelper {
    // 全局路由前缀
    const val SCHEME = "lddgym"

    fun initWMRoute(c: Context, scheme: String? = null, host: String? = null) {
        val handler = DefaultRootUriHandler(c, scheme, host)
        handler.setGlobalOnCompleteListener(CSRouteGlobalOnCompleteListener())
        Router.init(handler)
    }

    // 便捷
    fun touch(c: Context, uri: Uri) = touch(c, uri.toString())

    fun touch(c: Context, uri: String?) {
        // A null or empty string returns at once, so no request starts and no listener hears of
        // it.
        if (uri.isNullOrEmpty()) {
            return
        }
        val req = UriRequest(c, uri)
        touch(req)
    }
    // 路由
    fun touch(req: UriRequest, onComplete: OnCompleteListener? = null) {
        // A per-request listener is attached only when one is passed in.
        onComplete?.let {
            req.onComplete(it)
        }
        req.start()
    }
}
