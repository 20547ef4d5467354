/*
 * Searches members for booking a course on someone else's behalf and returns the chosen member to
 * the calling screen. The caller passes a presenter class name and a ReqSearchCourseMember through
 * obtain, and preInit builds both from the intent. The base search screen calls executeReq with a
 * page and keyword, and the presenter answers through onDataList, which fills the shared datas
 * list shown by the adapter. Tapping a member first checks remaining sessions and card
 * availability, and only then sets RESULT_OK with that member and closes.
 */
package com.dorritix.gym.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MWInsSelectMemsAdapter
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.ReqSearchCourseMember
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMem
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemberPresenter
import com.dorritix.gym.ui.work.member.MemberDetailPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImageView
import kotlin.Pair
import kotlinx.coroutines.launch

/**
 * 代约课会员搜索
 */
class SearchCourseMemberActivity : BaseActivitySearchSthWrapper(), MWInsteadReserveSelectMem {
    /**
     * Request template reused for every search; each executeReq overwrites its page and keyword
     * before sending.
     */
    var buffer: ReqSearchCourseMember? = null
    private val datas = ArrayList<MWInsteadSelectMemberBean>()
    private var presenter: MWInsteadReserveSelectMemberPresenter? = null
    val memberPresenter = MemberDetailPresenter()

    companion object {
        fun obtain(
            c: Context,
            clzName: String,
            buffer: ReqSearchCourseMember
        ): Intent {
            return Intent(c, SearchCourseMemberActivity::class.java)
                .putExtra("clazz", clzName)
                .putExtra("buffer", buffer)
        }
    }

    override fun preInit() {
        // The presenter class comes from the intent by name; a missing name, a failed
        // instantiation or a class of another type all give null, and then executeReq sends no
        // request.
        val presenter = try {
            val clzInstance = Class.forName(intent.getStringExtra("clazz") ?: "").newInstance()
            CSLogger.e(this, "clzInstance $clzInstance")
            when (clzInstance is MWInsteadReserveSelectMemberPresenter) {
                true -> clzInstance as BasePresenter<*>
                false -> null
            }
        } catch (e: Exception) {
            null
        }
        this.presenter = (presenter as? MWInsteadReserveSelectMemberPresenter)
        this.presenter?.attach(this)
        memberPresenter.attach(this)
        buffer = intent.getParcelableExtra("buffer")
        // queryType is forced to 2 on whatever request the caller passed.
        buffer?.queryType = 2
        // Runs in preInit so the clear button exists before the first executeReq changes its
        // visibility.
        attachEditClearButton()
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.COURESE_MEMBER
    }

    override fun hint(): CharSequence {
        return rstr(R.string.main_work_op_member_query_home_title_et_hint)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(true, "")
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : MWInsSelectMemsAdapter(
            this, datas
        ) {
            override fun onItemClick(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MWInsteadSelectMemberBean?,
                position: Int
            ) {
                // Without a request, courseType falls back to 2, which takes the "私教" wording
                // below.
                val courseType = buffer?.courseType ?: 2
                // frequency is text. For example, "3" becomes 3 and goes on to the card check,
                // while null or non-numeric text becomes 0 and shows the no-bookable-course
                // dialog.
                val restTime = item?.frequency?.toIntOrNull() ?: 0
                if (restTime > 0) {
                    commonScope.launch {
                        loading()
                        // Suspends inside commonScope. The loading indicator is shown before the
                        // call and hidden after it, whatever the outcome.
                        val checkRes = memberPresenter.checkMemberCardAvailable(
                            item?.memberId ?: "", item?.storeId ?: "",
                            courseType
                        )
                        loadingHide()
                        when (checkRes.first) {
                            false -> {
                                val courseCategoryName = if (courseType == 4) "泳教" else "私教"
                                // The server message gets "私教" swapped for the course category, so
                                // with courseType 4 it reads "泳教". A null message falls back to
                                // the generic card-unavailable string.
                                val tip =
                                    checkRes.second?.replace("私教", courseCategoryName) ?: rstr(
                                        R.string.member_detail_card_unavailable
                                    )
                                CSDialogSingleBtnTip.with()
                                    .center()
                                    .message(tip)
                                    .btnTxt(rstr(R.string.btn_ok))
                                    .title(rstr(R.string.base_dialog_wrapper_def_title))
                                    .show((context as AppCompatActivity).supportFragmentManager)
                            }
                            else -> {
                                // The caller reads the picked member from the "memberInfo" extra.
                                setResult(
                                    Activity.RESULT_OK,
                                    Intent().putExtra("memberInfo", item)
                                )
                                finish()
                            }
                        }
                    }
                } else {
                    val courseCategoryName = if (courseType == 4) "泳教" else "私教"
                    CSDialogSingleBtnTip.with()
                        .message("暂无可预约$courseCategoryName" + "课")
                        .btnTxt(rstr(R.string.btn_ok))
                        .title(rstr(R.string.base_dialog_wrapper_def_title))
                        .show((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
    }

    override fun executeReq(page: Int, keyword: String) {
        // The clear button is hidden for an empty keyword and shown otherwise.
        vSearchBar().findViewById<View>(R.id.csssb_ele_button_clear)
            ?.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        if (buffer != null) {
            buffer?.let {
                it.pageNum = page
                it.searchStr = keyword
                presenter?.searchCourseMember(it)
            }
        }
    }

    /**
     * page is the base class's current page. Page 1 replaces the list, and later pages append to
     * it.
     */
    override fun onDataList(d: MutableList<MWInsteadSelectMemberBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        d?.let { datas.addAll(it) }
        when (datas.isEmpty()) {
            // When nothing is left to show, a single bean built with -1 is added, so the adapter
            // still gets one row.
            true -> datas.add(MWInsteadSelectMemberBean(-1))
            else -> vContentList().setNoMore(d?.size ?: 20)
        }
        vContentList().adapter?.notifyDataSetChanged()
    }

    /**
     * Adds a clear icon pinned inside the end of the search input. Clicking it empties the input
     * text.
     */
    private fun attachEditClearButton() {
        val csImageView = CSImageView(this)
        csImageView.id = R.id.csssb_ele_button_clear
        csImageView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = R.id.csssb_ele_input
            bottomToBottom = R.id.csssb_ele_input
            endToEnd = R.id.csssb_ele_input
            rightMargin = CSSysUtil.dp2px(this@SearchCourseMemberActivity, 10f)
        }
        csImageView.setOnClickListener {
            vSearchBar().vInputEView()?.setText("")
        }
        csImageView.setImageResource(R.mipmap.icon_close_porder_qr_code)
        csImageView.visibility = View.INVISIBLE
        vSearchBar().addView(csImageView)
        // Padding of 38dp at the start and 27dp at the end keeps typed text clear of the added
        // icon.
        vSearchBar().vInputEView()?.setPadding(
            CSSysUtil.dp2px(this, 38f),
            0,
            CSSysUtil.dp2px(this, 27f),
            0
        )
    }
}
