/*
 * Shows a web page from the page_url and page_title extras and exposes a JavaScript object named
 * android. Its eventClick lets the page open one of two follow-up screens and close this one.
 */
package com.dorritix.gym.ui.web

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.dorritix.gym.ui.tmp.TmpEventReputationActivity

class MainHomeVAServiceWebActivity : BaseWebWrapperActivity() {

    override fun initPre() {

    }

    override fun targetLoadUrl(): String {
        return intent.getStringExtra("page_url") ?: ""
    }

    override fun customFinalTitle(): CharSequence {
        return intent.getStringExtra("page_title") ?: ""
    }

    override fun extendWebView(v: WebView) {
        v.addJavascriptInterface(JSBridgeVAService(), "android")
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        v.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        setupSaveImageEvent()
    }

    private inner class JSBridgeVAService {
        @JavascriptInterface
        fun eventClick(t: String?) {
            // A null argument maps to 0, which matches no branch; a non-numeric string makes toInt
            // throw NumberFormatException.
            val tag = t?.toInt() ?: 0
            // JavascriptInterface methods run on a WebView background thread, so starting
            // activities and finishing are posted to the UI thread.
            runOnUiThread {
                when (tag) {
                    1 -> {
                        startActivity(TmpEventReputationActivity.obtain(this@MainHomeVAServiceWebActivity))
                        finish()
                    }
                    2 -> {
                        // Tag 2 opens a fresh instance of this same activity with a fixed URL and
                        // title, then finishes the current one.
                        startActivity(
                                obtain(
                                        this@MainHomeVAServiceWebActivity,
                                        "https://www.defenderfintech.com/apply/#/gym-a/?n=gym-a&p=6&v=UXprd01UUXoj",
                                        "健身房公众责任险"
                                )
                        )
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        fun obtain(c: Context, targetUrl: String, targetPageTitle: String = ""): Intent {
            return Intent(c, MainHomeVAServiceWebActivity::class.java)
                .putExtra("page_url", targetUrl)
                .putExtra("page_title", targetPageTitle)
        }
    }
}
