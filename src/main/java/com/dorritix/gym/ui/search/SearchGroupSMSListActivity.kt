/*
 * Provides a search screen over all group SMS messages, not only drafts: obtain passes the
 * club-mode flag, and preInit reads it and attaches the presenter to this activity. executeReq
 * requests a page of messages for the keyword, and the presenter delivers it to onLesson. onLesson
 * merges each page into datas, which the adapter shares, and then redraws the list. Rows show a
 * red failure badge and the send time for state "2". A tap opens GroupSmsListDetailActivity with
 * the row's own state. Only onLesson among the IMineWorkGroupSms callbacks has a body.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.ui.work.sms.GroupSmsListDetailActivity
import com.dorritix.gym.ui.work.sms.IMineWorkGroupSms
import com.dorritix.gym.ui.work.sms.MainWorkGroupSmsPresenter
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

/**
 * Description: 搜索：群发短信列表页面
 */
class SearchGroupSMSListActivity: BaseActivitySearchSthWrapper(),
    IMineWorkGroupSms {

    companion object {
        /**
         * preInit reads the same "isClubMode" key; if the extra is missing, it is treated as
         * false.
         */
        fun obtain(c: Context, isClubMode: Boolean): Intent {
            return Intent(c, SearchGroupSMSListActivity::class.java)
                .putExtra("isClubMode", isClubMode)
        }
    }

    override fun preInit() {
        isClubMode = intent.getBooleanExtra("isClubMode", false)
        // The presenter reports results through this activity, so it must be attached before any
        // request is made.
        mainWorkGroupSmsPresenter.attach(this@SearchGroupSMSListActivity)
    }

    override fun searchType() = EnumSearchType.GROUP_SMS_DRAFT

    override fun hint() = rstr(R.string.group_sms_draft_search_hint)

    override fun tip(): Pair<Boolean, CharSequence> {
        return false to ""
    }

    /**
     * The adapter is built over datas, the same list onLesson rewrites, so later changes only need
     * notifyDataSetChanged.
     */
    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<MineWorkGroupSmsBean>(
            this@SearchGroupSMSListActivity,
            datas,
            R.layout.item_m_group_sms_list,
        ) {

            override fun convert(holder: UnicoViewsHolder?, item: MineWorkGroupSmsBean?, position: Int, payloads: MutableList<Any>?) {
                val tvNameAndNum = holder?.getView<CSTextView>(R.id.tb_m_group_sms_list_name_and_num)
                val tvSentNum = holder?.getView<CSTextView>(R.id.tb_m_group_sms_list_sentnum)
                val tvMessageInfo = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_info)
                val tvMessageStatusName = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_status_name)
                val tvMessageCreateDate = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_status_date)

                // memberName "Zhang" with memberCount 3 renders as "Zhang..., 共3位"; a null value
                // prints as "null".
                tvNameAndNum?.text = "${item?.memberName}..., 共${item?.memberCount}位"
                tvMessageInfo?.text = item?.content
                tvMessageStatusName?.text = item?.itemStatusName.toString()
                // item and itemStatusTxtColor must be non-null, because the !! throws
                // NullPointerException otherwise; itemStatus below has the same requirement.
                tvMessageStatusName?.setTextColor(rcolor(item?.itemStatusTxtColor!!))

                /* 处理 状态 左侧 图标 */
                tvMessageStatusName?.setCompoundDrawables(
                    ResourcesCompat.getDrawable(this@SearchGroupSMSListActivity.resources, item?.itemStatus!!, null)?.let {
                        // Bounds are set to the intrinsic size because setCompoundDrawables uses
                        // the bounds as they are; unset bounds would draw nothing.
                        it.setBounds(0,0,it.intrinsicWidth,it.intrinsicHeight)
                        it
                    }, null, null, null
                )

                /*时间*/
                if (item?.state == "2") {
                    // Rows in state "2" show sendTime, and every other state shows createTime,
                    // both in the pattern yyyy.MM.dd HH:mm.
                    tvMessageCreateDate?.text = CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", item?.sendTime)
                } else {
                    tvMessageCreateDate?.text = CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", item?.createTime)
                }

                /* 状态为 2 时显示失败条数角标 */
                if (item?.state == "2") {
                    tvSentNum?.setTextColor(rcolor(R.color.color_white))
                    tvSentNum?.textSize = 10f  // 设置文体大小
                    tvSentNum?.background = rdr(R.drawable.shape_corner8_solid_f24c4c) //设置圆角，填充红色色
                    tvSentNum?.gravity = Gravity.CENTER
                    // Padding is 3sp on the left and right, converted to pixels, with none at the
                    // top or bottom.
                    tvSentNum?.setPadding(CSSysUtil.sp2px(context, 3f), 0, CSSysUtil.sp2px(context, 3f), 0)
                    tvSentNum?.text = item?.failSentNum()
                    // If failSentNum is empty or null, the badge is hidden even though it has been
                    // styled.
                    tvSentNum?.visibility = if (item?.failSentNum()?.isNotEmpty() == true) View.VISIBLE else View.GONE
                } else {
                    // The view may be recycled from a state "2" row, so its visibility, text and
                    // red background are all reset here.
                    tvSentNum?.visibility = View.GONE
                    tvSentNum?.text = ""
                    tvSentNum?.background = null
                }
            }

            override fun itemViewType(position: Int): Int {
                // flagEmpty is the view type, and the placeholder from onLesson carries -1, which
                // separates it from message rows.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context?): FrameLayout {
                return CSSysUtil.attachListEmptyView(context)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MineWorkGroupSmsBean?,
                position: Int
            ) {
                context.startActivity(GroupSmsListDetailActivity.obtain(context).apply {
                    putExtra("approval_messageId", item?.messageId)
                    // The row's own state is forwarded as approval_status, so the detail screen
                    // receives "2", for example, for a state "2" message.
                    putExtra("approval_status", item?.state)
                })
            }
        }
    }

    override fun executeReq(page: Int, keyword: String) {
        // Unlike the draft search, the second argument is an empty string. The first argument is
        // "1" in club mode and "0" otherwise, and the page number goes as text.
        mainWorkGroupSmsPresenter.getAccountMessageList(if (isClubMode) "1" else "0", "", keyword, "$page")
    }

    // region: param
    private var isClubMode = false

    private val mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter()

    /**
     * This list is mutated only in onLesson and read by the adapter.
     */
    private val datas = ArrayList<MineWorkGroupSmsBean>()

    // endregion

    override fun onSendApproval(b: MineWorkGroupSmsBean?) {

    }

    override fun onUserSaveDraft(b: MainGroupSmsBean?) {

    }

    /**
     * Page 1 clears previous results, while other pages add to them. An empty outcome leaves a
     * single placeholder with flagEmpty -1. Otherwise setNoMore gets the size of just this page,
     * or 0 for a null reply. For example, a first page of 10 beans clears the list, adds those 10,
     * and passes 10.
     */
    override fun onLesson(b: List<MineWorkGroupSmsBean>?) {
        loadingHide()
        actionRefreshCompleted(getPage(), vContentList())
        if (getPage() == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        b?.let { pageDatas -> datas.addAll(pageDatas) }
        if (datas.isEmpty()) {
            datas.add(MineWorkGroupSmsBean(flagEmpty = -1))
        } else {
            vContentList().setNoMore(b?.size ?: 0)
        }
        vContentList().adapter?.notifyDataSetChanged()
        // The tip view is hidden after every load, in line with tip() returning false.
        vContentTip().visibility = View.GONE
    }

    override fun onLessonDetail(b: MineWorkGroupSmsBean?) {

    }

    override fun onUserDelete(b: SelectMemberGroupSms?) {

    }

    override fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?) {

    }

}
