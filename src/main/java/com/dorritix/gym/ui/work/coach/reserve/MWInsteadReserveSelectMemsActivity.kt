/*
 * Shows a paged list of course members for booking a lesson on a member's behalf, and hands the
 * chosen member on. The list loads through presenter.searchCourseMember, and each page comes back
 * through onDataList or onFailed. A tapped row must have a positive lesson count and then pass
 * memberPresenter.checkMemberCardAvailable in a coroutine. Only then does executeResultMemberInfo
 * run. It either returns the member to the caller or opens MWInsteadReserveLessonActivity, and a
 * member picked in SearchCourseMemberActivity takes the same final step.
 */
package com.dorritix.gym.ui.work.coach.reserve

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MWInsSelectMemsAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqSearchCourseMember
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.ui.search.SearchCourseMemberActivity
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.member.MemberDetailPresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import kotlinx.android.synthetic.main.activity_instead_reserve_select_mems.*
import kotlinx.coroutines.launch

class MWInsteadReserveSelectMemsActivity : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener,
    MWInsteadReserveSelectMem {
    companion object {
        /**
         * Both extras are read back in init, and a missing or wrongly typed lsnType falls back to
         * COACH.
         */
        fun obtain(c: Context, isFromApply: Boolean = false, lsnType: LsnType = LsnType.COACH) : Intent{
            return Intent(c, MWInsteadReserveSelectMemsActivity::class.java)
                .putExtra("isFromApply", isFromApply)
                .putExtra("lsnType", lsnType)
        }
    }

    private var isFromApply: Boolean = false
    private val presenter: MWInsteadReserveSelectMemberPresenter = MWInsteadReserveSelectMemberPresenter()
    private val memberPresenter: MemberDetailPresenter = MemberDetailPresenter()
    private val datas: ArrayList<MWInsteadSelectMemberBean> = ArrayList()
    /**
     * Shared request state: courseType is set once in init, and pageNum is rewritten by each
     * refresh or load-more before it is sent.
     */
    private val buffer = ReqSearchCourseMember()
    private var curPage = 1
    private var lsnType = LsnType.COACH
    override fun layoutResId(): Int = R.layout.activity_instead_reserve_select_mems

    override fun init() {
        presenter.attach(this)
        memberPresenter.attach(this)
        com_search_bar_mem.vButton()?.visibility = View.GONE
        title_club_order_manage_mem.leftImage()?.setOnClickListener { finish() }
        isFromApply = intent.getBooleanExtra("isFromApply", false)
        lsnType = (intent.getSerializableExtra("lsnType") as? LsnType) ?: LsnType.COACH

        // when opened by deep link, the path decides the lesson type
        intent.data?.let {
            // A deep link overrides the extra: a path containing /work/swimcoach/insteadreserve
            // gives SWIMCOACH, and any other path gives COACH.
            lsnType = if (it.path?.contains("/work/swimcoach/insteadreserve") == true) LsnType.SWIMCOACH else LsnType.COACH
        }
        // COACH maps to courseType 2 and every other lesson type to 4; the card check reuses this
        // value.
        buffer.courseType = if (lsnType == LsnType.COACH) 2 else 4
        tbwwl_list_mem.layoutManager = LinearLayoutManager(this)
        tbwwl_list_mem.adapter = adapter()
        tbwwl_list_mem.setLoadingListener(this)
        com_search_bar_mem.setOnClickListener {
            launcher.launch(
                SearchCourseMemberActivity.obtain(
                    this,
                    presenter::class.java.name,
                    buffer.copyCourseReset()
                )
            )
        }
        if (tbwwl_list_mem.footView is LoadingMoreFooter) {
            (tbwwl_list_mem.footView as LoadingMoreFooter).setNoMoreHint(
                "全部${(if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教")}会员已加载完毕"
            )
        }
        onRefresh()
    }

    fun adapter(): BaseRecyclerViewAdapter = object: MWInsSelectMemsAdapter(this@MWInsteadReserveSelectMemsActivity, datas) {
        override fun onItemClick(holder: UnicoViewsHolder?, view: View?, item: MWInsteadSelectMemberBean?, position: Int) {
            // A null or non-numeric frequency counts as 0, so "0", "abc" or a missing value all
            // show the no-lesson dialog instead of checking the card.
            if ((item?.frequency?.toIntOrNull() ?: 0) <= 0) {
                CSDialogSingleBtnTip
                    .with()
                    .message("暂无可预约${(if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教")}课")
                    .btnTxt(rstr(R.string.btn_ok))
                    .title(rstr(R.string.base_dialog_wrapper_def_title))
                    .show((context as AppCompatActivity).supportFragmentManager)
            } else {
                commonScope.launch {
                    loading()
                    // The course type falls back to 2 if buffer.courseType is null.
                    val result = memberPresenter.checkMemberCardAvailable(item?.memberId ?: "", item?.storeId ?: "", buffer.courseType ?: 2)
                    loadingHide()
                    if (!result.first) {
                        CSDialogSingleBtnTip
                            .with()
                            .center()
                            .message(
                                ((if (lsnType == LsnType.SWIMCOACH) result.second?.replace("私教", "泳教") else result.second)
                                    ?: rstr(R.string.member_detail_card_unavailable))
                            )
                            .btnTxt(rstr(R.string.btn_ok))
                            .title(rstr(R.string.base_dialog_wrapper_def_title))
                            .show((context as AppCompatActivity).supportFragmentManager)

                        // Leaving the coroutine here keeps a member whose card is unavailable from
                        // being passed on.
                        return@launch
                    }

                    executeResultMemberInfo(item)
                }

            }
        }
    }

    private fun executeResultMemberInfo(r: MWInsteadSelectMemberBean?) {
        // When opened to pick a member, the result goes back to the caller and the screen closes;
        // otherwise the lesson screen opens and this list stays on the stack.
        if (isFromApply) {
            setResult(RESULT_OK, Intent().putExtra("memberInfo", r))
            finish()
        } else {
            startActivity(MWInsteadReserveLessonActivity.obtain(this, r, lsnType))
        }
    }

    override fun onRefresh() {
        curPage = 1
        buffer.pageNum = curPage
        presenter.searchCourseMember(buffer)
    }

    override fun onLoadMore() {
        // Pre-increment advances the page before the request, so page 2 is requested after page 1.
        buffer.pageNum = ++curPage
        presenter.searchCourseMember(buffer)
    }

    override fun onDataList(d: MutableList<MWInsteadSelectMemberBean>?) {
        loadingHide()
        actionRefreshCompleted(curPage, tbwwl_list_mem)
        // Only a first-page response replaces the list; later pages append.
        if (curPage == 1) datas.clear()
        d?.let { datas.addAll(it) }
        if (datas.isEmpty()) {
            // An empty result still gets one entry built with -1, so the adapter has a row to
            // bind.
            datas.add(MWInsteadSelectMemberBean(-1))
        } else {
            // The size of the page just received, not the whole list, is passed on; a null page
            // counts as 0.
            tbwwl_list_mem.setNoMore(d?.size ?: 0)
        }
        tbwwl_list_mem?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, tbwwl_list_mem)
        // Rolling back the failed page lets the next load-more ask for it again: a failure on page
        // 3 leaves curPage at 2, so the retry requests 3.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
    }

    /**
     * Registered as a property initializer so that it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            executeResultMemberInfo(it?.data?.getParcelableExtra<MWInsteadSelectMemberBean>("memberInfo"))
        }
    }
}
