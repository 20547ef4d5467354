/*
 * Shows one paged list of members for a single follow-up filter tab and reports taps on a row by
 * opening that member's detail screen. preInitView attaches the presenter and reads the fragment
 * arguments into the shared request buffer. data, onRefresh and onLoadMore then only change the
 * page number in that buffer and hand it to the presenter. The presenter answers through
 * onMshipPersonOvList or onFailed, which update the datas list that the adapter also reads.
 * needBuffer exposes the same buffer so the hosting activity can reuse this tab's filter.
 */
package com.dorritix.gym.ui.work.follow.mfilter

import android.os.Bundle
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants.FollowUpPersonFilterM
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.adapter.MemberManagerFmListAdapter
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.v.IFUMshipPersonOvDetail
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder

class FUMemberFilterFragment : BaseLazyFragmentWithListWrapper(), IFUMshipPersonOvDetail {

    companion object {
        /**
         * The keys "type", "buffer" and "topMargin" must stay the same as the ones preInitView
         * reads back.
         */
        fun instance(type: FollowUpPersonFilterM, buffer: ReqFollowUpPersonOvDetailList? = null,
                     topMargin: Int = 0): FUMemberFilterFragment {
            return FUMemberFilterFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                    putParcelable("buffer", buffer)
                    putInt("topMargin", topMargin)
                }
            }
        }
    }

    private var tabType: FollowUpPersonFilterM? = null
    private val datas = ArrayList<MemberManagerFmListBean>()
    /**
     * One request object is reused for every page, and only pageNum changes between calls.
     */
    private val buffer = ReqFollowUpPersonOvDetailList()
    private val presenter = FollowUpPresenter()

    private var contentTopMargin: Int = 8

    override fun preInitView() {
        presenter.attach(this)
        contentTopMargin = arguments?.getInt("topMargin", 8) ?: 8

        tabType = arguments?.getSerializable("type") as? FollowUpPersonFilterM
        // A passed buffer has its fields copied in with from. Without a buffer argument, the
        // defaults are functionType 1 and the tab's typeRemote, or 0 when the type is missing.
        arguments?.getParcelable<ReqFollowUpPersonOvDetailList?>("buffer")?.let {
            buffer.from(it)
        } ?: buffer.also {
            it.functionType = 1
            it.searchType = tabType?.typeRemote ?: 0
        }
    }

    override fun data() {
        super.data()
        // Only onMshipPersonOvList sets the loaded flag. A failed first load therefore leaves it
        // false, and the next data call tries again.
        if (!isLoaded()) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : MemberManagerFmListAdapter(requireContext(), datas, contentTopMargin) {
            override fun clickItemEvent(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {
                startActivity(MemberDetailActivity.obtain(this@FUMemberFilterFragment.context!!, b as MemberListBean))
            }
        }
    }

    override fun onRefresh() {
        // Refresh always restarts at page 1. For example, after pages 1 to 3 are shown, the
        // response to this page-1 request replaces the whole list.
        setCurPage(1)
        buffer.pageNum = getCurPage()
        presenter.followUpPersonOvDetail(buffer)

    }

    override fun onLoadMore() {
        // The page is advanced before the request is sent. onFailed rolls it back, so a failed
        // page 3 returns curPage to 2.
        setCurPage(getCurPage() + 1)
        curPage
        buffer.pageNum = getCurPage()
        presenter.followUpPersonOvDetail(buffer)
    }

    override fun onMshipPersonOvList(b: List<MemberManagerFmListBean>?) {
        setLoaded(true)
        loadingHide()
        actionRefreshCompleted(getCurPage(), mListView())
        // Only a first-page response clears old rows, and later pages append to them.
        if (getCurPage() == 1 && datas.any()) {
            datas.clear()
        }
        b?.let {
            datas.addAll(it)
        }
        if (datas.isEmpty()) {
            // When nothing has been loaded, a single MemberManagerFmListBean(-1) row is added so
            // the adapter still has one item to show.
            datas.add(MemberManagerFmListBean(-1))
        } else {
            // setNoMore receives the size of this page only, not the total number of rows.
            mListView()?.setNoMore(b?.size ?: 0)
        }

        mListView()?.adapter?.notifyDataSetChanged()
    }


    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(getCurPage(), mListView())
        // This undoes the increment from onLoadMore. Page 1 is never decremented.
        if (getCurPage() > 1) setCurPage(getCurPage() - 1)
        CSToast.t(requireContext(), e.message)
    }

    /**
     * The live buffer is returned rather than a copy, and the activity calls copyAndReset on it
     * before passing it on.
     */
    override fun needBuffer(): Any {
        return buffer
    }
}
