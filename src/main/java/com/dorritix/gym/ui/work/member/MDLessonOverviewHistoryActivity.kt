/*
 * Lists a member's lesson overview history for one lesson kind, paging results from
 * MemberDetailPresenter into datas, which the adapter draws. initPre attaches the presenter and
 * fills the request buffer from the Intent, and init starts the first load. The presenter answers
 * through onLessonOverview or onFailed. Kind 2 uses a separate pack request, and the other kinds
 * send buffer with its page number.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MDLessonOverviewAdapter
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.req.ReqMemberDetailLessonOverview
import com.dorritix.gym.bean.work.MDLessonOverviewCoach
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

class MDLessonOverviewHistoryActivity : BaseActivityWrapperWithList(), IMDLessonOverview {
    private var type: Int = 0//0-私教，1-游泳私教，2-团课套餐，3-团练
    private val datas = ArrayList<MDLessonOverviewCoach>()
    private val presenter: MemberDetailPresenter = MemberDetailPresenter()
    private val buffer = ReqMemberDetailLessonOverview()
    override fun initPre() {
        presenter.attach(this)
        type = intent.getIntExtra("type", 0)
        buffer.memberId = intent.getStringExtra("memberId") ?: ""
        // Maps the screen type to the request's userType. For example, type 1 (swim coach) sends
        // userType 4, and an unknown type sends 0.
        buffer.userType = when (type) {
            0 -> 2 //教练员
            1 -> 4 //游泳教练
            2 -> 7 //团课套餐
            3 -> 1 //团练
            else -> 0
        }
        buffer.dataType = 2
    }

    override fun init() {
        super.init()
        loading()
        onRefresh()
    }

    override fun titleTxt(): CharSequence = rstr(R.string.md_lesson_ov_history_title)

    override fun adapter(): BaseRecyclerViewAdapter {
        return MDLessonOverviewAdapter(this, datas, true, buffer.memberId?:"",type)
    }

    override fun onLessonOverview(b: List<MDLessonOverviewCoach>?) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()

        // A reply for page 1 replaces the list, and replies for later pages are appended to it.
        if (curPage == 1 && datas.isNotEmpty())
            datas.clear()

        if (b != null)
            datas.addAll(b)

        if (datas.isEmpty()) {
            // When nothing is held, one item built with -1 is added, so the adapter still has a
            // row for the empty case.
            datas.add(MDLessonOverviewCoach(-1))
        } else {
            // Receives the size of this page only, not the total held in datas. The pack request
            // (type 2) takes no page and answers the whole list, so it has no more to load.
            mListView()?.setNoMore(if (type == 2) 0 else b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        // Undoes the increment from onLoadMore, so the next load asks for the same page again, and
        // page 1 is never lowered.
        if (curPage > 1)
            curPage--
        CSToast.t(this, e.message)
    }

    override fun onRefresh() {
        // Going back to page 1 makes onLessonOverview clear datas before adding the reply.
        curPage = 1
        buffer.pageNum = curPage
        if (type == 2) {
            // The pack request gets the member id and 2 rather than buffer, so pageNum never
            // reaches it.
            presenter.memberLessonOverviewPack(buffer.memberId, 2)
        } else {
            presenter.memberLessonOverview(buffer)
        }
    }

    override fun onLoadMore() {
        // The page moves forward before the request. For example, if loading page 3 fails,
        // onFailed sets curPage back to 2.
        curPage++
        buffer.pageNum = curPage
        if (type == 2) {
            presenter.memberLessonOverviewPack(buffer.memberId, 2)
        } else {
            presenter.memberLessonOverview(buffer)
        }
    }

    companion object {
        /**
         * type should be 0 to 3 for initPre to map it to a known userType.
         */
        fun obtain(c: Context, memberId: String, type: Int): Intent {
            val intent = Intent(c, MDLessonOverviewHistoryActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("memberId", memberId)
            return intent
        }
    }
}
