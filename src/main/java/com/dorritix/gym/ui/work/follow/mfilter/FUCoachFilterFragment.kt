/*
 * Loads and lists the members for one follow-up filter type, one page at a time. The buffer holds
 * the request parameters: functionType comes from lsnType, searchType from the tab's typeRemote,
 * and pageNum follows curPage. The first load happens lazily in data(). Refresh and load-more then
 * update pageNum and call the presenter. Results come back through onMshipPersonOvList, which
 * replaces the list for page 1 and appends for later pages, or through onFailed, which undoes the
 * page increment. The hosting activity reads the buffer through needBuffer.
 */
package com.dorritix.gym.ui.work.follow.mfilter

import android.os.Bundle
import com.dorritix.gym.adapter.WorkCoachMberFmListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants.FollowUpPersonFilterC
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.v.IFUMshipPersonOvDetail
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder

/**
 * 带分组筛选的Fragment
 */
class FUCoachFilterFragment : BaseLazyFragmentWithListWrapper(), IFUMshipPersonOvDetail {

    private val datas = ArrayList<MemberManagerFmListBean>()
    /**
     * One request object is reused for every call; after preInitView only pageNum changes.
     */
    private val buffer = ReqFollowUpPersonOvDetailList()
    private val presenter = FollowUpPresenter()
    private var tabType: FollowUpPersonFilterC? = null
    private var lsnType: LsnType = LsnType.COACH

    companion object {
        fun instance(type: FollowUpPersonFilterC, lsnType: LsnType = LsnType.COACH): FUCoachFilterFragment {
            val f = FUCoachFilterFragment()
            f.arguments = Bundle().apply {
                putSerializable("type", type)
                putSerializable("lsnType", lsnType)
            }
            return f
        }
    }

    override fun preInitView() {
        tabType = arguments?.getSerializable("type") as? FollowUpPersonFilterC
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        presenter.attach(this)
        // For example, SWIMCOACH gives functionType 4, and COACH or any other type gives 2.
        buffer.functionType = if (lsnType == LsnType.SWIMCOACH) 4 else 2
        // Without a tab type, searchType is 0.
        buffer.searchType = tabType?.typeRemote ?: 0
    }

    override fun data() {
        super.data()
        // isLoaded is set only on a successful response, so after a failed first load, the next
        // data() call tries again.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : WorkCoachMberFmListAdapter(requireContext(), datas, lsnType) {
            override fun clickItemEvent(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {
                startActivity(
                    MemberDetailActivity.obtain(
                        requireContext(), b as MemberListBean
                    )
                )
            }
        }
    }

    override fun onRefresh() {
        // A refresh always starts again from page 1.
        curPage = 1
        buffer.pageNum = curPage
        presenter.followUpPersonOvDetail(buffer)
    }

    override fun onLoadMore() {
        // The page is increased before the request; onFailed rolls it back if the request fails.
        curPage++
        buffer.pageNum = curPage
        presenter.followUpPersonOvDetail(buffer)
    }

    override fun onMshipPersonOvList(b: List<MemberManagerFmListBean>?) {
        isLoaded = true
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // On page 1 the old items, including any placeholder, are cleared before new ones are
        // added; later pages append.
        if (curPage == 1 && datas.isNotEmpty()) datas.clear()
        if (b != null) datas.addAll(b)
        // When there are no items, a single bean with -1 is added as the empty-list placeholder.
        if (datas.isEmpty()) {
            // 暂无数据占位
            datas.add(MemberManagerFmListBean(-1))
        } else {
            // The no-more check is given only the size of the page just received, not the total
            // list size.
            mListView()?.setNoMore(b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // For example, if loading page 3 fails, curPage goes back to 2, so the next load-more
        // requests page 3 again; a failure on page 1 leaves it at 1.
        if (curPage > 1) curPage--
        CSToast.t(requireContext(), e.message)
    }

    /**
     * Returns the live buffer itself; the activity calls copyAndReset on it before passing it on.
     */
    override fun needBuffer(): Any {
        return buffer
    }
}
