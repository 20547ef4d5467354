/*
 * Shows a paged list of members who came into the store today, and opens a member's detail screen
 * when a row is tapped. instance packs the options into arguments, and preInitView unpacks them
 * into fields and the reusable request buffer. onRefresh and onLoadMore set userId and pageNum on
 * that buffer and pass it to presenter.todayInStoreMemberList. Results arrive in onMemberList or
 * onFailed, which update datas and the list view.
 */
package com.dorritix.gym.ui.work.follow

import android.os.Bundle
import com.dorritix.gym.adapter.WorkCoachMberFmListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.IMemberManageListView
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder

/**
 *
 * 今日进馆人员列表
 *
 */
class FmCoachFUTodayMemberList : BaseLazyFragmentWithListWrapper(), IMemberManageListView {

    override fun preInitView() {
        presenter.attach(this)
        // A missing argument falls back to false, 0 or LsnType.COACH.
        isStoreLevel = arguments?.getBoolean("isStoreLevel") ?: false
        contentTopMargin = arguments?.getInt("topMargin") ?: 0
        curLsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        // The request passed in is fed into this fragment's own buffer, which is later mutated for
        // each page.
        arguments?.getParcelable<MemberManageList>("buffer")?.apply { buffer.from(this) }

    }

    companion object {

        fun instance(
            isStoreLevel: Boolean,
            topMargin: Int = 8,
            lsnType: LsnType,
            buffer: MemberManageList
        ) =
            FmCoachFUTodayMemberList().also {
                it.arguments = Bundle().apply {
                    putBoolean("isStoreLevel", isStoreLevel)
                    putInt("topMargin", topMargin)
                    putSerializable("lsnType", lsnType)
                    putParcelable("buffer", buffer)
                }
            }

    }

    private var isStoreLevel = false
    private var contentTopMargin: Int = 0

    private val datas = arrayListOf<MemberManagerFmListBean>()
    private val presenter = MemberManagePresenter()
    private val buffer = MemberManageList()

    private var curLsnType = LsnType.COACH

    override fun data() {
        // The loaded flag is set only in onMemberList, so a failed first load is tried again on
        // the next data() call.
        if (!isLoaded()) {
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : WorkCoachMberFmListAdapter(
            requireContext(),
            datas,
            srcType = curLsnType,
            topMarginInDp = contentTopMargin
        ) {
            override fun clickItemEvent(
                holder: BaseViewHolder,
                b: MemberManagerFmListBean,
                p: Int
            ) {
                // The row bean is passed on as a MemberListBean to build the detail screen's
                // intent.
                startActivity(MemberDetailActivity.obtain(requireContext(), b as MemberListBean))
            }
        }
    }

    override fun onMemberList(b: ArrayList<MemberManagerFmListBean>, count: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        setLoaded(true)

        if (b == null) {
            return
        }

        // Page 1 replaces the rows, and any later page is appended.
        if (curPage == 1 && datas.isNotEmpty()) datas.clear()
        datas.addAll(b)
        if (datas.isEmpty()) {
            // A single MemberManagerFmListBean(-1) entry is added when there are no members, so
            // the list never ends up empty.
            datas.add(MemberManagerFmListBean(-1))
        } else {
            // The size of the latest page is passed here, not the size of the whole list.
            mListView()?.setNoMore(b.size)
        }

        mListView()?.adapter?.notifyDataSetChanged()

    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Going back one page lets the next load more ask for the same page again; if page 3
        // fails, curPage becomes 2 and the next onLoadMore requests 3.
        if (curPage > 1) curPage--
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        curPage = 1

        buffer.apply {
            // At store level an empty userId is sent, and otherwise the current user's id from
            // CSLocalRepo.
            userId = if (isStoreLevel) "" else CSLocalRepo.userIdBusi()
            this.pageNum = curPage
        }
        presenter.todayInStoreMemberList(buffer)
    }

    /**
     * The page is increased before the request, and onFailed undoes this if the request fails.
     */
    override fun onLoadMore() {
        curPage++
        buffer.apply {
            userId = if (isStoreLevel) "" else CSLocalRepo.userIdBusi()
            this.pageNum = curPage
        }
        presenter.todayInStoreMemberList(buffer)
    }

    /**
     * True only when the lsnType argument was SWIMCOACH.
     */
    private fun isSwimCoachMember(): Boolean {
        return curLsnType == LsnType.SWIMCOACH
    }

}
