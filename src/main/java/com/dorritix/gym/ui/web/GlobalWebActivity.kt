/*
 * Hosts a generic web page whose URL and title come from launch extras, or whose URL comes from
 * the url query parameter when the activity is opened with a data URI. The base wrapper reads them
 * through targetLoadUrl and customFinalTitle, so initPre must fill the fields first. extendTitle
 * restyles the title bar for one specific page.
 */
package com.dorritix.gym.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.widget.CSStandardBlockTitle

class GlobalWebActivity : BaseWebWrapperActivity() {

    private var pageUrl: String = ""
    private var pageTitle: String = ""

    override fun initPre() {
        super.initPre()
        pageUrl = intent.getStringExtra("page_url") ?: ""
        pageTitle = intent.getStringExtra("page_title") ?: ""
        // A data URI wins over the page_url extra; if it has no url parameter, the URL becomes
        // empty even when the extra was set.
        if (null != intent.data) {
            pageUrl = intent?.data?.getQueryParameter("url") ?: ""
        }
    }

    override fun targetLoadUrl(): String {
        return pageUrl
    }

    override fun customFinalTitle(): CharSequence {
        return pageTitle
    }

    override fun extendTitle(v: CSStandardBlockTitle) {
        super.extendTitle(v)
        // Only for the matched evaluate page, the title bar turns transparent with a white back
        // icon and title. The web view is then re-anchored from below the title to the parent top,
        // so the page draws behind the bar.
        if (targetLoadUrl().contains("venueH5/evaluatePro.html")) {
            CSStatusBarUtil.transparent(this, v)
            CSStatusBarUtil.statusBarDarkFont(this, false)
            v.setBackgroundColor(Color.TRANSPARENT)

            v?.leftImage()?.setImageResource(R.mipmap.icon_title_back_ffffff)
            v?.centerTitle()?.setTextColor(rcolor(R.color.color_white))

            val params = mWebView().layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET
            mWebView().layoutParams = params
        }
    }

    companion object {
        fun obtain(c: Context, targetUrl: String, targetPageTitle: String = ""): Intent {
            return Intent(c, GlobalWebActivity::class.java)
                .putExtra("page_url", targetUrl)
                .putExtra("page_title", targetPageTitle)
        }
    }
}
