/*
 * Shows the card-king overview, swapping in one of two child fragments depending on whether the
 * feature is enabled. init attaches the presenter and calls reload, which shows loading and asks
 * checkCardKing. onCardKingOverview hides loading and passes the bean to toggleChildPage. That
 * method replaces the fragment in asco_container and restyles the status bar and title to match.
 * reload is public so the screen can be refreshed again later.
 */
package com.dorritix.gym.ui.marketingtool.cardking

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingOverview
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_store_cardking_overview.*

/**
 * # 次卡王概览页面
 */
class StoreCardKingOverviewActivity : BaseActivityWrapperStandard(), IStoreCardKingOverview {

    companion object {
        fun obtain(c: Context) = Intent(c, StoreCardKingOverviewActivity::class.java)
    }

    private val presenter: MarketingPresenter = MarketingPresenter()

    override fun setupParentStatusBar() {
        // 状态栏在 toggleChildPage 中按状态设置
    }

    override fun layoutResId(): Int = R.layout.activity_store_cardking_overview

    override fun init() {
        presenter.attach(this)

        asco_title.leftImage()?.setOnClickListener {
            finish()
        }

        reload()
    }

    override fun onCardKingOverview(b: StoreCardKingOverviewBean?) {
        loadingHide()
        // A null bean or a null isEnabled is treated as disabled. The bean, possibly null, is
        // still handed to the fragment.
        toggleChildPage(b?.isEnabled ?: false, b)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this,
                e.message)
    }

    private fun toggleChildPage(isEnable: Boolean, b: StoreCardKingOverviewBean?) {
        supportFragmentManager.beginTransaction().let {
            // Enabled: the status bar and title turn transparent so the fragment shows beneath
            // them. Disabled: both turn white.
            if (isEnable) {
                // 启用状态
                val onEntitySettled = FmCardKingEnabled.instance(b)
                CSStatusBarUtil.transparent(this, asco_title)
                asco_title.setBackgroundColor(rcolor(R.color.transparent))
                // replace keeps a single child in the container, so each reload swaps the page
                // instead of stacking it.
                it.replace(R.id.asco_container, onEntitySettled)
            } else {
                // 未启用状态
                val onEntityUnsettled = FmCardKingDisable.instance(b)
                CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_white), 0, true)
                asco_title.setBackgroundColor(rcolor(R.color.color_white))
                it.replace(R.id.asco_container, onEntityUnsettled)
            }
        }.commitAllowingStateLoss()
    }

    fun reload() {
        loading()
        presenter.checkCardKing()
    }
}
