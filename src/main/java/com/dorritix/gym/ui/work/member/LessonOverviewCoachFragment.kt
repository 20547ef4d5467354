/*
 * Shows one tab of a member's lesson overview as a list and loads it on the first data() call.
 * preInitView turns the fragment arguments into a request buffer that refresh and load-more reuse,
 * changing only its page number. Tab type 2 sends a pack request built from the member id instead.
 * Results arrive in onLessonOverview, which fills the adapter's list, or in onFailed, which rolls
 * the page back.
 */
package com.dorritix.gym.ui.work.member

import android.os.Bundle

import com.dorritix.gym.R
import com.dorritix.gym.adapter.MDLessonOverviewAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.req.ReqMemberDetailLessonOverview
import com.dorritix.gym.bean.work.MDLessonOverviewCoach
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

class LessonOverviewCoachFragment : BaseLazyFragmentWithListWrapper() ,IMDLessonOverview{


    /**
     * Tab index from the arguments; it picks the user type and the request kind, and the adapter
     * also receives it.
     */
    private var type = 0
    /**
     * Backing list handed to the adapter; it is changed in place and then the adapter is notified.
     */
    private val datas = arrayListOf<MDLessonOverviewCoach>()
    private val presenter = MemberDetailPresenter()
    private val buffer = ReqMemberDetailLessonOverview()

    companion object {
        fun instance(memberId: String, storeId: String, type: Int): LessonOverviewCoachFragment {
            return LessonOverviewCoachFragment().apply {
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putString("memberId", memberId)
                bundle.putString("storeId", storeId)
                arguments = bundle
            }
        }
    }

    override fun preInitView() {
        presenter.attach(this)
        // A missing key gives 0, and null arguments also fall back to 0, so both cases open tab 0.
        type = arguments?.getInt("type") ?: 0
        buffer.memberId = arguments?.getString("memberId") ?: ""
        buffer.storeId = arguments?.getString("storeId") ?: ""
        // Map the tab type to the user type expected by the request
        buffer.userType = when (type) {
            // For example, tab 1 sends user type 4, and any unknown tab is treated like tab 0.
            0 -> 2
            1 -> 4
            2 -> 7
            3 -> 1
            else -> 2
        }
        buffer.dataType = 1
    }

    override fun afterInitView() {
        mListView()?.setLoadingMoreEnabled(false)
        mListContainer()?.setBackgroundColor(rcolor(R.color.grey_f4f4f4))
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return MDLessonOverviewAdapter(requireContext(), datas, false, buffer.memberId ?: "", type)
    }

    override fun data() {
        // isLoaded is set only on success, so after a failure the next data() call loads again.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun onLessonOverview(b: List<MDLessonOverviewCoach>?) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        // Only a page-1 answer clears the list, so later pages are appended.
        if (curPage == 1 && datas.isNotEmpty()) datas.clear()
        b?.let {
            datas.addAll(it)
        }
        if (datas.isEmpty()) {
            // A single flagged item stands in for an empty list.
            datas.add(MDLessonOverviewCoach(flagEmpty = -1))
        } else {
            // Gets the size of this response only, or 0 for null. The pack request (type 2) takes
            // no page and answers the whole list, so it has no more to load.
            mListView()?.setNoMore(if (type == 2) 0 else b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
        isLoaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(curPage, mListView())
        // Undoes the increment from onLoadMore so a retry asks for the same page again.
        if (curPage > 1) curPage--
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        curPage = 1
        buffer.pageNum = curPage
        if (type == 2) {
            presenter.memberLessonOverviewPack(buffer.memberId,1)
        } else {
            presenter.memberLessonOverview(buffer)
        }
    }

    override fun onLoadMore() {
        // Pre-increment: from page 1 this requests page 2 and keeps curPage in step.
        buffer.pageNum = ++curPage
        if (type == 2) {
            presenter.memberLessonOverviewPack(buffer.memberId,1)
        } else {
            presenter.memberLessonOverview(buffer)
        }
    }
}
