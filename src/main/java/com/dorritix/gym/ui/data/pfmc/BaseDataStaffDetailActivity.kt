/*
 * Abstract base for a paged list screen that loads more rows on scroll. init attaches the
 * presenter, fills the title and three header cards through subclass hooks, sets up the list and
 * then requests the first page. onRefresh and onLoadMore set the page counter, copy it into the
 * shared request's pageNum and hand off to the subclass load hooks. On failure the page counter is
 * rolled back.
 */
package com.dorritix.gym.ui.data.pfmc

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqDataStaffDetailEnableLesson
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import kotlinx.android.synthetic.main.activity_data_staff_enable_lesson_detail.*

abstract class BaseDataStaffDetailActivity :
    BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener,
    IBaseView {

    protected val presenter = MainDataPresenter()

    protected var page = 1

    protected var curType = 0

    // One request object is reused across loads; this class sets only its pageNum, before every
    // load.
    protected val bufferEnableLesson: ReqDataStaffDetailEnableLesson by lazy {
        ReqDataStaffDetailEnableLesson()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_data_staff_enable_lesson_detail
    }

    override fun init() {
        presenter.attach(this)

        adsd_title.leftImage()?.setOnClickListener { finish() }
        adsd_title.centerTitle()?.text = setupTitle()

        extendCardContainer(adsd_card_title, adsd_card_date, adsd_card_data)

        adsd_content_list.layoutManager = LinearLayoutManager(this)
        adsd_content_list.adapter = adapter()
        adsd_content_list.setLoadingListener(this)
        // Pull-to-refresh is off, so the first page is requested by the direct onRefresh call
        // below.
        adsd_content_list.setPullRefreshEnabled(false)
        onRefresh()
    }

    /***** 滑动加载更多数据 *****/

    override fun onRefresh() {
        page = 1
        bufferEnableLesson.pageNum = page
        eventFirstLoad()
    }

    override fun onLoadMore() {
        // The page is advanced before the request; onFailed undoes this if the request fails.
        page += 1
        bufferEnableLesson.pageNum = page
        eventLoadMore()
    }

    protected fun mListView(): CSXRecyclerView = adsd_content_list

    abstract fun setupTitle(): CharSequence

    abstract fun adapter(): BaseRecyclerViewAdapter

    abstract fun extendCardContainer(tvTitle: CSTextView, tvDate: CSTextView, tvCount: CSTextView)

    abstract fun eventFirstLoad()

    abstract fun eventLoadMore()

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, mListView())
        // If loading page 3 fails, page goes back to 2, so the next onLoadMore asks for 3 again;
        // page 1 is never lowered.
        if (page > 1) page -= 1
        CSToast.t(this, e.message)
    }

}
