/*
 * Shows the paged list of system notices and opens a notice's detail screen when an item is
 * tapped. Init, pull-to-refresh and load-more all ask the presenter for the current page (curPage)
 * with a page size of 10. The presenter answers through onSysNotifications or onFailed, and both
 * stop the refresh indicator. Results collect in datas, which the adapter reads directly, so the
 * list is changed in place and the adapter is notified after each response.
 */
package com.dorritix.gym.ui.sysnotify

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.ui.home.IHomeSysNotification
import com.dorritix.gym.ui.home.MainHomePresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

/**
 * Receives list results in onSysNotifications and errors in onFailed once attached to the
 * presenter.
 */
class SysNotificationCenterActivity : BaseActivityWrapperWithList(), IHomeSysNotification {
    companion object {
        fun obtain(c: Context) = Intent(c, SysNotificationCenterActivity::class.java)
    }

    private val presenter: MainHomePresenter = MainHomePresenter()
    /**
     * Used both as the request size and as the threshold passed to setNoMore.
     */
    private val pageSize: Int = 10

    override fun titleTxt() = "系统公告"

    /**
     * Shared by reference with the adapter below, so it must be mutated rather than reassigned.
     */
    private val datas = arrayListOf<MainHomeSysNotifyListBean>()

    override fun adapter(): BaseRecyclerViewAdapter =
        object : UnicoRecyListEmptyAdapter<MainHomeSysNotifyListBean>(
            this@SysNotificationCenterActivity,
            datas, R.layout.item_sysnotify_center_list
        ) {
            override fun convert(holder: UnicoViewsHolder?, item: MainHomeSysNotifyListBean?, position: Int, payloads: MutableList<Any>?) {
                val title = holder?.getView<CSTextView>(R.id.item_sysnotify_center_title)
                val content = holder?.getView<CSTextView>(R.id.item_sysnotify_center_content)
                val bottom = holder?.getView<CSStandardRowBlock>(R.id.item_sysnotify_center_bottom)
                title?.setText(item?.name ?: "")
                // Leading whitespace of the abstract is dropped so the preview starts with text.
                content?.setText((item?.noticeAbstract ?: "").trimStart())
                bottom?.eleStart()?.setText(item?.typeName() ?: "")
                bottom?.eleEnd()?.setText(item?.formatReleaseTime() ?: "")
                // Red when isNeedRed is true, dark grey otherwise; the type label on the next line
                // follows the same rule.
                title?.setTextColor(Color.parseColor(if (item?.isNeedRed() == true) "#D43030" else "#292929"))
                bottom?.eleStart()?.setTextColor(Color.parseColor(if (item?.isNeedRed() == true) "#D43030" else "#292929"))
            }

            override fun itemViewType(position: Int): Int {
                // The view type is the item's flagEmpty, which separates the -1 placeholder from
                // real notices.
                return this.list[position].flagEmpty
            }

            override fun emptyView(c: Context?): FrameLayout? {
                return CSSysUtil.attachListEmptyView(this.context)
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainHomeSysNotifyListBean?, position: Int) {
                // A missing id is passed on as an empty string.
                startActivity(SystemNotificationDetailActivity.obtain(this@SysNotificationCenterActivity, item?.id ?: ""))
            }
        }

    override fun onRefresh() {
        super.onRefresh()
        // Refresh and load-more send the same request; they differ only in how super leaves
        // curPage.
        this.presenter.systemNotification(this.curPage, this.pageSize)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        this.presenter.systemNotification(this.curPage, this.pageSize)
    }

    override fun init() {
        super.init()
        this.presenter.attach(this)
        // Attaching before the first refresh gives the presenter a view to report the response to.
        this.onRefresh()
    }

    override fun onSysNotifications(notices: MutableList<MainHomeSysNotifyListBean>?) {
        this.refreshComplete()
        // Page 1 replaces the list and later pages append: 10 items on page 1 give 10, then 4 on
        // page 2 give 14.
        if (this.curPage == 1 && this.datas.isNotEmpty()) this.datas.clear()
        notices?.let { this.datas.addAll(it) }
        // a flagEmpty of -1 marks the placeholder item shown as the empty view
        if (this.datas.isEmpty()) this.datas.add(MainHomeSysNotifyListBean(flagEmpty = -1))
        else this.mListView()?.setNoMore(notices?.size ?: 0, this.pageSize)
        this.mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        this.refreshComplete()
        // A failed later page steps curPage back by one, and page 1 is never lowered.
        if (this.curPage > 1) this.curPage--
        CSToast.t(this@SysNotificationCenterActivity, e.message)
    }

}
