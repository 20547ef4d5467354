/*
 * Shows HTML course introductions and system notices in a WebView. It wraps a bare fragment in a
 * full page with a viewport head and loads it base64-encoded. After each page finishes, a script
 * call through the registered bridge reports document.body.scrollHeight, and the view applies it
 * as its own height for the current requested orientation. Stylesheet requests to one local host
 * are answered from the app's assets. Call order is: the constructor sets up settings, the bridge
 * and the client; then executeData or executeSysNotification loads the page; then onPageFinished
 * calls the bridge, which updates layoutParams on the main thread.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 课程介绍webview
 */
class CSOpCourseIntroWebView : WebView {

    /**
     * Bridge methods are not called on the UI thread, so setContentHeight posts its layout change
     * through this main-dispatcher scope.
     */
    private val commonScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + Job())
    }

    val c: Context
    val attrs: AttributeSet?

    constructor(c: Context, attrs: AttributeSet? = null) : super(c, attrs) {
        this.c = c
        this.attrs = attrs

        var webSettings: WebSettings = settings
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setSupportZoom(false)
        webSettings.setDisplayZoomControls(false)
        webSettings.setUseWideViewPort(true) //将图片调整到适合webview的大小
        webSettings.setDefaultTextEncodingName("utf-8") //设置编码格式
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.allowFileAccess = true

        setVerticalScrollBarEnabled(false)

        addJavascriptInterface(OpWebJsMethodApi(), "JavascriptInterface")


        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                CSLogger.e(this@CSOpCourseIntroWebView,"onPageFinished")
                CSLogger.e(this@CSOpCourseIntroWebView,"url: ${url ?: ""}")

                // Waits 500 ms after the finish callback, then runs script that sends the page's
                // scroll height back through the bridge as a string.
                postDelayed(
                    {
                        loadUrl("javascript:JavascriptInterface.setContentHeight(document.body.scrollHeight)");
                    }, 500)
            }

            // Both overloads go through obtainWebAssets. Returning null lets the WebView fetch the
            // request normally.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val resp = obtainWebAssets(request?.url)
                return if (resp != null) {
                    resp
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                val resp = obtainWebAssets(Uri.parse(url))
                return if (resp != null) {
                    resp
                } else {
                    super.shouldInterceptRequest(view, url)
                }
            }
        }
    }


    /**
     * Heights in pixels; 0 means that orientation has not been measured yet.
     */
    var heightPortrait = 0
    var heightLandscape = 0

    inner class OpWebJsMethodApi {
        @JavascriptInterface
        fun setContentHeight(height: String?) {

            if (height.isNullOrEmpty()) return
            val activity = context as? BaseActivity
            val screenOrientation = activity?.requestedOrientation

            // Only the exact LANDSCAPE and PORTRAIT requested orientations count. If the context
            // is not a BaseActivity, or the orientation is any other value, the stored heights
            // stay unchanged.
            if (screenOrientation != null && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (heightLandscape <= 0) {
                    // Only the first positive result is kept. A non-numeric string such as "abc"
                    // falls back to 0f, and the value can then be measured again on a later call.
                    heightLandscape = CSSysUtil.dp2px(context, height.toFloatOrNull() ?: 0f)
                }
            } else if (screenOrientation != null && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (heightPortrait <= 0) {
                    heightPortrait = CSSysUtil.dp2px(context, height.toFloatOrNull() ?: 0f)
                }
            }

            commonScope.launch {
                var params = layoutParams
                if (screenOrientation != null && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    params.height = heightLandscape
                }
                if (screenOrientation != null && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    params.height = heightPortrait
                }
                // Reassigning layoutParams makes the view lay itself out again with the new
                // height.
                layoutParams = params
            }
        }
    }

    /**
     * Only the exact text "<html>" counts as a full page. Otherwise a head is built with inline
     * rules that stretch media to full width, plus an optional stylesheet link.
     */
    fun executeData(conten: String?, assetCSS: String? = null) {

        var conten = conten ?: ""

        if (!conten.contains("<html>")) {
            // The greedy pattern runs from the first <body tag to the last </body>; group() keeps
            // both tags, and any text outside them is dropped.
            val pattern = "<body[^>]*>([\\s\\S]*)</body>"
            val bodyRegex = Pattern.compile(pattern)
            val bodyMatcher = bodyRegex.matcher(conten)

            val headStr = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{width: 100%; height:auto;} body{word-break:break-all;} iframe{width:100%; height:auto;} video{width:100%; height:auto;}</style>"

            val head = if (assetCSS != null) {
                "$headStr<link rel=\"stylesheet\" href=\"$assetCSS\" type=\"text/css\">"
            } else {
                headStr
            } + "</head>"

            // For example, "<p>Hi</p>" has no body tag, so it becomes
            // "<html><head>…</head><body><p>Hi</p></body></html>".
            conten = if (bodyMatcher.find()) {
                "<html>${head}" + bodyMatcher.group() + "</html>"
            } else {
                "<html>${head}<body>${conten}</body></html>"
            }
        }


        loadHtml(conten)
    }



    /**
     * Works like executeData but without the inline media rules. By default it links a stylesheet
     * on the host that obtainWebAssets serves, and bare content is wrapped in a ck-content div so
     * rules scoped to that class apply.
     */
    fun executeSysNotification(conten: String?, assetCSS: String? = "http://ashes.local/web/css/ckeditor5-common.css") {

        var conten = conten ?: ""

        if (!conten.contains("<html>")) {
            val pattern = "<body[^>]*>([\\s\\S]*)</body>"
            val bodyRegex = Pattern.compile(pattern)
            val bodyMatcher = bodyRegex.matcher(conten)

            val headStr = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"

            val head = if (assetCSS != null) {
                "$headStr<link rel=\"stylesheet\" href=\"$assetCSS\" type=\"text/css\">"
            } else {
                headStr
            } + "</head>"

            conten = if (bodyMatcher.find()) {
                "<html>${head}" + bodyMatcher.group() + "</html>"
            } else {
                "<html>${head}<body><div class=\"ck-content\">${conten}</div></body></html>"
            }
        }

        loadHtml(conten)
    }

    /**
     * Loads the page base64-encoded as UTF-8, so that characters such as '#' and '%' and non-ASCII
     * text are not taken as URL encoding.
     */
    private fun loadHtml(html: String) =
        loadData(Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64")

    /**
     * Matches a scheme containing "http" (so http and https), the same local host used by the
     * default stylesheet, and a path ending in .css. For example, the path "/web/css/a.css" opens
     * the asset "web/css/a.css". If the asset is missing, the exception is caught and null is
     * returned.
     */
    fun obtainWebAssets(url: Uri?): WebResourceResponse? {

        if (url == null) return null
        if (url.scheme?.contains("http") != true) return null
        if (url.host?.contains("ashes.local") != true) return null
        if (url.path?.endsWith(".css") != true) return null


        CSLogger.e(this, "obtainWebAssets url: ${url}")

        try {
            val stream = resources.assets.open(url.path!!.substring(1))
            // The open asset stream is handed to the WebView, which reads it as the response body.
            return WebResourceResponse("text/css", "UTF-8", stream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
