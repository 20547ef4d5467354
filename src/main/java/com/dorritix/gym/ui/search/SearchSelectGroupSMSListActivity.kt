/*
 * Searches locally stored SMS recipients by a name or mobile keyword and lists them in one of two
 * modes read from the intent: searchMode 0 lets the user tick members, and searchMode 1 shows each
 * member's send status. The search wrapper calls executeReq with a page and keyword, which queries
 * CSDBHelper.findMemberByFuzzy in a coroutine, fills the shared datas list and refreshes the
 * adapter. Every bind and tap branches on searchMode. In mode 0 a tap flips flagSelect and writes
 * it back through toggleMemSelect; in mode 1 a tap opens the member's detail screen. The presenter
 * callbacks are empty implementations.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.mquery.sms.ISelectMemberSms
import com.dorritix.gym.ui.work.sms.IMineWorkGroupSms
import com.dorritix.gym.ui.work.sms.MainWorkGroupSmsPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

import kotlinx.coroutines.launch

class SearchSelectGroupSMSListActivity : BaseActivitySearchSthWrapper(),
    IMineWorkGroupSms,
    ISelectMemberSms {

    private var selectIds: ArrayList<String>? = null

    private val mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter()

    /**
     * 0 means selection mode and 1 means status mode. Any other value leaves the select icon and
     * status label as the layout inflates them.
     */
    var searchMode = 0

    /**
     * Backing list handed to the adapter by reference, so executeReq changes it in place and then
     * notifies the adapter instead of building a new list.
     */
    private val datas = ArrayList<SmsMemsEntity>()

    companion object {
        // With searchMode left at its default of 0, the screen opens in selection mode.
        fun obtain(
            c: Context,
            isClubMode: Boolean,
            searchMode: Int = 0
        ) = Intent(c, SearchSelectGroupSMSListActivity::class.java).putExtra("isClubMode", isClubMode)
            .putExtra("searchMode", searchMode)
    }

    /**
     * Reads searchMode and the selected ids from the intent, binds the presenter to this screen
     * and turns off pull-to-refresh on the result list.
     */
    override fun preInit() {
        selectIds = intent.getStringArrayListExtra("select_search_ids")
        searchMode = intent.getIntExtra("searchMode", 0)
        mainWorkGroupSmsPresenter.attach(this)
        vContentList().setPullRefreshEnabled(false)
    }

    override fun searchType() = EnumSearchType.GROUP_SMS_DRAFT

    override fun hint() = rstr(R.string.porder_lesson_member_search_name_mobile)

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(false, "")
    }

    override fun adapter(): BaseRecyclerViewAdapter =
        object : UnicoRecyListEmptyAdapter<SmsMemsEntity>(
            this,
            datas,
            R.layout.item_search_mine_select_member_sms
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: SmsMemsEntity?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val vAvatar =
                    holder?.getView(R.id.tv_group_sms_addressee_avatar_search) as CSUserAvatar?
                val vSex = holder?.getView(R.id.tv_group_sms_addressee_sex_search) as CSImageView?
                val vName = holder?.getView(R.id.tv_group_sms_addressee_name_search) as CSTextView?
                val vUserType =
                    holder?.getView(R.id.tv_group_sms_addressee_type_search) as CSImageView?
                val vMobile = holder?.getView(R.id.tv_group_sms_addressee_mobile_search) as CSTextView?
                val vSelect =
                    holder?.getView(R.id.item_mmfl_radio_icon_select_member_search) as CSImageView?

                val vMemberState =
                    holder?.getView(R.id.item_mmfl_member_search_state) as CSTextView?

                vAvatar?.loadImage(item?.avatar, sex = item?.sex?.toInt() ?: -1)

                vName?.text = item?.name ?: ""
                vMobile?.text = item?.mobile ?: ""
                vUserType?.setImageResource(item?.setMemberType()!!)
                vSex?.setImageResource(item?.sexIcon!!)

                // The square radio icon reflects flagSelect, where 1 means checked; the status
                // label is hidden.
                if (searchMode == 0) {
                    vSelect?.setImageResource(R.drawable.selector_mber_manage_select_usr_radio_square)
                    vSelect?.setSelected(item?.flagSelect == 1)
                    vSelect?.setVisibility(View.VISIBLE)
                    vMemberState?.setVisibility(View.GONE)
                } else if (searchMode == 1) {

                    vSelect?.setVisibility(View.GONE)
                    vMemberState?.setVisibility(View.VISIBLE)
                    // extraVal0 carries a numeric status code. Null or non-numeric text skips the
                    // whole block, so neither the label text nor its click listener is set for
                    // that row. For example, "1" shows the red failure label with a tip icon, "0"
                    // shows green and "2" shows grey; any other number keeps the previous text but
                    // still gets a listener.
                    item?.extraVal0?.toIntOrNull()?.apply {
                        when (this) {
                            0 -> {
                                vMemberState?.setTextColor(rcolor(R.color.green_1cae74))
                                vMemberState?.text = "成功"
                                vMemberState?.setCompoundDrawables(null, null, null, null)
                            }
                            1 -> {
                                vMemberState?.setTextColor(rcolor(R.color.red_f24c4c))
                                vMemberState?.text = "失败"
                                vMemberState?.setCompoundDrawables(
                                    rdr(R.mipmap.icon_work_coach_member_manage_tab_tip),
                                    null,
                                    null,
                                    null
                                )
                            }
                            2 -> {
                                vMemberState?.setTextColor(rcolor(R.color.grey_515151))
                                vMemberState?.text = "发送中"
                                vMemberState?.setCompoundDrawables(null, null, null, null)
                            }
                        }

                        // The listener is set for every parsed code, but only code 1 opens a
                        // dialog.
                        vMemberState?.setOnClickListener {
                            if (this == 1) {
                                CSDialogSingleBtnTip.with().title("提示")
                                    .message(item?.extraVal1.let {
                                        // When extraVal1 is null or empty, the default failure
                                        // text is shown instead.
                                        if (it.isNullOrEmpty()) { "发送失败" } else { it }
                                    })
                                    .center()
                                    .show(supportFragmentManager)
                            }
                        }
                    }
                }
            }

            // flagEmpty serves as the view type, which keeps placeholder rows apart from member
            // rows.
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(context)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: SmsMemsEntity?,
                position: Int
            ) {
                // flagSelect 1 becomes 0 and any other value becomes 1. The whole list is redrawn
                // before the new state is persisted.
                if (searchMode == 0) {
                    item?.flagSelect = if (item?.flagSelect == 1) {
                        0
                    } else {
                        1
                    }
                    notifyDataSetChanged()

                    toggleMemSelect(item)

                } else if (searchMode == 1) {
                    // A missing memberId is passed on as an empty string.
                    val memId = item?.memberId ?: ""
                    startActivity(MemberDetailActivity.obtain(this@SearchSelectGroupSMSListActivity, memId))
                }

            }


        }

    /**
     * 更新会员选中状态
     * @param item SmsMemsEntity?
     */
    private fun toggleMemSelect(item: SmsMemsEntity?) {
        // The database write runs in commonScope, off the adapter callback. It passes the
        // already-flipped state as a boolean together with the memberId, or an empty string when
        // that is null.
        if (searchMode == 0) {
            commonScope.launch {
                item?.run {
                    CSDBHelper.toggleSelectStateSingle(flagSelect == 1, memberId ?: "")
                }
            }
        }

    }

    /**
     * An empty keyword clears the results without a database query, and the adapter is notified
     * only if there was something to clear.
     */
    override fun executeReq(page: Int, keyword: String) {
        if (keyword.isEmpty()) {
            if (datas.isNotEmpty()) {
                datas.clear()
                vContentList().adapter?.notifyDataSetChanged()
            }
            return
        }
        commonScope.launch {
            loading()

            // The incoming page is shifted down by one, so page 1 gives pageNo 0, the first page.
            val pageNo = page - 1

            val members =
                CSDBHelper.findMemberByFuzzy(
                    keyword,
                    pageNo
                )

            // The first page replaces earlier results, while later pages append. For example, page
            // 1 clears datas, but page 2 adds to it.
            if (pageNo == 0) {
                if (datas.isNotEmpty()) {
                    datas.clear()
                }
            }

            datas.addAll(members)

            // A page of fewer than 20 rows is treated as the last one. For example, 7 matches
            // calls setNoMore(7), so no further page is requested.
            if (members.size < 20) {
                vContentList().setNoMore(members.size)
            }

            // Ends the list's refresh or load-more state for this page before the data is redrawn.
            actionRefreshCompleted(pageNo, vContentList())

            vContentList().adapter?.notifyDataSetChanged()
            loadingHide()
        }
    }

    /**
     * Each of these empty bodies only satisfies IMineWorkGroupSms or ISelectMemberSms; this screen
     * ignores the presenter's results.
     */
    override fun onLesson(list: List<MineWorkGroupSmsBean>?) {

    }

    override fun onLessonDetail(recruit: MineWorkGroupSmsBean?) {
    }

    override fun onUserInfo(mutableList: List<SelectMemberGroupSms>) {
    }

    override fun onUserDelete(checkAllState: SelectMemberGroupSms?) {
    }

    override fun onUserSaveDraft(bean: MainGroupSmsBean?) {
    }

    override fun onTmpUsrList(list: List<SmsMemsEntity>) {
    }

    override fun onUserPendList(mutableList: ArrayList<MineWorkGroupSmsBean>?) {
    }

    override fun onSendApproval(bean: MineWorkGroupSmsBean?) {
    }


}
