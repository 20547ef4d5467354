/*
 * An abstract activity that shows a title bar over a WebView and loads a page supplied by a
 * subclass. `init` sets the status bar and title, then `settings` configures the WebView, installs
 * the chrome and view clients, reports the URL to the debugger when it is running, and starts the
 * load. The view client passes `alipays` and `weixin` links to the installed apps, and the chrome
 * client fills in the title from the page. Subclasses may turn on long-press image saving, which
 * decodes a URL or base64 image off the main thread and writes it under Pictures.
 */
package com.dorritix.gym.ui.web

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.text.InputFilter
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.StatusBarTool
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.tbruyelle.rxpermissions3.RxPermissions

import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSNetworkEntity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must supply `targetLoadUrl` and `customFinalTitle`, and may override the hook and
 * `obtain*` methods.
 */
abstract class BaseWebWrapperActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int = R.layout.activity_global_web

    /**
     * The extend hooks run after `settings` has already called `loadUrl`. Client replacements
     * therefore belong in `obtainChromeClient` or `obtainWebViewClient`, which are read before the
     * load starts.
     */
    override fun init() {
        StatusBarTool.setColor(this, Color.WHITE, 0x00000ff, true)
        val rawTitle = customFinalTitle() ?: ""
        // A null or empty custom title falls back to the app name. `onReceivedTitle` treats the
        // app name as a placeholder that a page title may replace.
        mTitle().centerTitle()!!.text = if (TextUtils.isEmpty(rawTitle)) rstr(R.string.app_name) else rawTitle
        // 限制标题长度并单行显示
        mTitle().centerTitle()?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        mTitle().centerTitle()?.maxLines = 1
        mTitle().centerTitle()?.setSingleLine()
        mTitle().leftImage()!!.setOnClickListener { finish() }
        settings()
        extendWebView(mWebView())
        extendTitle(mTitle())
    }

    private fun settings() {
        mWebView().settings.run {
            setSupportZoom(true)
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
            loadsImagesAutomatically = true
            //执行JS
            javaScriptEnabled = true
            domStorageEnabled = true
            // Cached content is used only while it is still valid; expired content is fetched
            // from the network again.
            cacheMode = WebSettings.LOAD_DEFAULT

            // Compatibility mode lets the WebView decide which insecure subresources may load
            // inside a secure page, instead of blocking all of them.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebView().webChromeClient = obtainChromeClient()
        mWebView().webViewClient = obtainWebViewClient()

        // `targetLoadUrl` is read once, so the debugger record and the actual load always use the
        // same string.
        val targetUrl = targetLoadUrl()
        executeDebug(targetUrl)
        mWebView().loadUrl(targetUrl)
    }

    private fun executeDebug(url: String = "") {
        if (CSDebuggerHelper.isDebuggerRunning(this@BaseWebWrapperActivity)) {
            //记录WEB请求
            try {
                val targetUrl = url
                val uri = Uri.parse(targetUrl)
                val networkEntity = CSNetworkEntity()
                networkEntity.pkgName = "com.dorritix.gym"
                networkEntity.scheme = uri.scheme
                if (uri.port != -1) {
                    networkEntity.hostNPort = uri.host + ":" + uri.port
                } else {
                    networkEntity.hostNPort = uri.host.toString()
                }
                networkEntity.path = uri.encodedPath
                networkEntity.params = uri.encodedQuery
                networkEntity.method = "GET"
                networkEntity.type = "WEB"
                networkEntity.respHttpCode = "-1"
                networkEntity.createTime = System.currentTimeMillis()

                CSDebuggerHelper.sendRequestData(
                    this@BaseWebWrapperActivity, networkEntity
                )
            } catch (e: Exception) {

            }
        }
    }

    abstract fun targetLoadUrl() : String

    abstract fun customFinalTitle(): CharSequence?

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through the WebView history first. Only when there is no history left does
        // the key reach the default activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            if (mWebView().canGoBack()) {
                mWebView().goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    open fun extendWebView(v: WebView) {
        // do nothing ...
    }

    open fun extendTitle(v: CSStandardBlockTitle) {
        // do nothing ...
    }

    /**
     * This is the default chrome client, returned by `obtainChromeClient` unless a subclass
     * overrides it.
     */
    private val chromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            CSLogger.e(this@BaseWebWrapperActivity, "title: $title")
            // The title is only overwritten while it is empty or still the app-name placeholder.
            // Once a page title such as "Home" is shown, later pages with other titles leave it
            // unchanged.
            if (
                mTitle().centerTitle()!!.text != ""
                && mTitle().centerTitle()!!.text != rstr(R.string.app_name)
            ) {
                return
            }
            val finalTitle = title
            // A non-empty custom title blocks page titles, even when that custom title equals the
            // app name.
            if (!TextUtils.isEmpty(finalTitle) && TextUtils.isEmpty(customFinalTitle())) {
                mTitle().centerTitle()!!.text = finalTitle
            }
        }
    }

    /**
     * This is the default view client. It intercepts only the two payment-app schemes.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            if (null == request) {
                return false
            }
            // A missing scheme maps to "" and so falls through to the default handling.
            when (request.url?.scheme ?: "") {
                "alipays" -> {
                    CSLogger.e(this@BaseWebWrapperActivity, "shouldOverrideUrlLoading alipays: ${request.url}")
                    // When the app is installed, the link goes to it via ACTION_VIEW, and true
                    // stops the WebView from loading it, even if `startActivity` threw. When the
                    // app is missing, a toast is shown and the request falls through to the
                    // default handling.
                    if (CSSysUtil.checkAlipayAppInstalled(this@BaseWebWrapperActivity)) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = request.url
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CSLogger.e(this@BaseWebWrapperActivity, "shouldOverrideUrlLoading alipay startActivity e: $e")
                        }
                        return true
                    } else {
                        CSToast.t(this@BaseWebWrapperActivity, "本地支付宝未安装")
                    }
                }
                "weixin" -> {
                    // Same flow as the `alipays` branch, checked against the WeChat install
                    // instead.
                    if (CSSysUtil.checkWechatAppInstalled(this@BaseWebWrapperActivity)) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = request.url
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CSLogger.e(this@BaseWebWrapperActivity, "shouldOverrideUrlLoading weixin startActivity e: $e")
                        }
                        return true
                    } else {
                        CSToast.t(this@BaseWebWrapperActivity, "微信未安装")
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * These are called from `settings` before `loadUrl`, so an override takes effect for the first
     * page.
     */
    open fun obtainChromeClient() : WebChromeClient {
        return chromeClient
    }

    open fun obtainWebViewClient() : WebViewClient {
        return webViewClient
    }

    /**
     * Both views are looked up again on every call, so these are only valid after the layout from
     * `layoutResId` is set.
     */
    fun mWebView() : WebView = findViewById(R.id.agw_web_view)

    fun mTitle() : CSStandardBlockTitle = findViewById(R.id.global_web_title)

    /**
     * Nothing in this class calls this method. A subclass must call it to enable saving images on
     * long press.
     */
    fun setupSaveImageEvent() {
        mWebView().setOnLongClickListener {
            // For the two image types checked below, `extra` holds the image source, either a URL
            // or a data URI.
            val hitTestResult = mWebView().hitTestResult
            //如果是图片类型或者是带有图片链接的类型
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                AlertDialog.Builder(this)
                    .setItems(arrayOf<CharSequence>("保存图片")) { _, which ->
                        when (which) {
                            0 -> {
                                // RxPermissions emits a single boolean that is true only when both
                                // storage permissions are granted.
                                RxPermissions(this)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .doOnNext {
                                        if (!it) {
                                            CSToast.t(this, rstr(R.string.final_toast_permission_denied))
                                            return@doOnNext
                                        }
                                        saveWebImage(hitTestResult.extra)
                                    }
                                    .doOnError {
                                        CSToast.t(this, rstr(R.string.final_toast_permission_denied))
                                    }
                                    .subscribe()
                            }
                        }
                    }.show()
                // Returning true consumes the long press so the default handling does not also
                // run. Any other hit type returns false.
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
    }

    //保存webview里面的图片
    private fun saveWebImage(imageData: String?) {
        // The loading indicator goes up first, and every exit path below hides it again.
        loading()
        if(TextUtils.isEmpty(imageData)) {
            loadingHide()
            CSToast.t(this, "数据异常")
            return
        }
        //请求并保存数据
        commonScope.launch {
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                val bitmap: Bitmap? = try {
                    // A valid URL is fetched synchronously through Glide's blocking `get`, which
                    // is why this runs on the IO dispatcher. Anything else is treated as base64. A
                    // data-URI prefix is cut at the first comma, so
                    // `data:image/png;base64,iVBOR...` decodes only `iVBOR...`. Bad base64 throws
                    // and yields null, and bytes that are not an image make `decodeByteArray`
                    // return null.
                    if (URLUtil.isValidUrl(imageData)) {
                        //下载网络图片
                        Glide.with(this@BaseWebWrapperActivity).asBitmap().load(imageData).submit().get()
                    } else {
                        //base64图片
                        val splitBase64Data = if (imageData?.contains(",") == true) {
                            imageData.split(",")[1]
                        } else {
                            imageData
                        }
                        val imgBytes = Base64.decode(splitBase64Data, Base64.NO_WRAP)
                        BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                bitmap
            }
            if (null == bitmap) {
                CSToast.t(this@BaseWebWrapperActivity, "数据异常")
                loadingHide()
                return@launch
            }
            // The file goes in the Pictures folder at the external storage root, created if
            // absent. The current millis in the name keep successive saves apart.
            val rootPath = Environment.getExternalStorageDirectory().absolutePath + "/Pictures/"
            val rootFile = File(rootPath)
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            val finalFile = CSSysUtil.copyBitmap2LocPosition(bitmap, rootFile.absolutePath, "lddconsole_${System.currentTimeMillis()}.png")
            // Saving counts as successful only for a non-null, existing, non-empty file. The
            // gallery is then refreshed so the image shows up there.
            if (null != finalFile && finalFile.exists() && finalFile.length() > 0) {
                this@BaseWebWrapperActivity.loadingHide()
                //保存本地成功,刷新相册
                CSSysUtil.refreshGallery(this@BaseWebWrapperActivity, finalFile)
                CSToast.t(this@BaseWebWrapperActivity, "图片保存成功至: ${finalFile.absolutePath}")
            } else {
                CSToast.t(this@BaseWebWrapperActivity, "数据异常")
                this@BaseWebWrapperActivity.loadingHide()
            }
        }
    }
}
