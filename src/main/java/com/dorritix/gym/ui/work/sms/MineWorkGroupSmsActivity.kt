/*
 * Shows a paged list of group SMS messages, either the current user's or, for managers and owners,
 * the whole club's, filtered by approval state. init wires up the title bar, the status menu and
 * the buttons, registers a broadcast receiver and starts the first load. onRefresh and onLoadMore
 * ask the presenter for a page, and the presenter answers through onLesson or onFailed, which
 * merge results into the datas list that backs the adapter. The page counter, status filter and
 * club flag live in fields read on every request, so each menu choice updates them before calling
 * onRefresh.
 */
package com.dorritix.gym.ui.work.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.SearchGroupSMSListActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.activity_mine_work_group_sms.*

class MineWorkGroupSmsActivity : BaseActivityWrapperStandard(), IMineWorkGroupSms,
    XRecyclerView.LoadingListener {

    // Created and attached in init; the null-safe calls mean a refresh before init sends no
    // request.
    private var mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter? = null

    // One-based number of the last page requested, 0 until the first load. onRefresh resets it to
    // 1, onLoadMore raises it and onFailed steps it back.
    var page = 0
    // Position chosen in the status menu, passed back through selected so the menu reopens on the
    // current choice.
    private var indexSelectedState = 0

    // Shared with the adapter, so changing it and calling notifyDataSetChanged redraws the list.
    // When no rows exist it holds one placeholder bean with flagEmpty -1.
    private val datas = arrayListOf<MineWorkGroupSmsBean>()
    private val buffer = ReqFollowUpTodayOv()
    // Status code sent with every request; empty means no status filter.
    private var isStatus: String = ""
    // False lists the user's own messages and true the club's; it is sent as "1" or "0" and
    // forwarded to the drafts and search screens.
    private var isClubMode = false

    override fun init() {
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out; older versions register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiverDetail,
                IntentFilter("android.intent.action.detail_select"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(receiverDetail, IntentFilter("android.intent.action.detail_select"))
        }
        // The presenter must be attached before setData fires the first request.
        mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter().apply { attach(this@MineWorkGroupSmsActivity) }

        //左侧返回
        awufu_title.leftImage()?.setOnClickListener {
            finish()
        }

        // Only managers and owners get the switchable title.
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            setupTitle()
        }
        buffer.endTime = CSDateUtils.now("yyyy-MM-dd")
        // isClubMode is still false at this point, so the user id is always the current user's on
        // start.
        buffer.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()

        setData()
        setupDateShow()

        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
        }

        // The expand arrow marks the status menu as closed.
        fm_group_sms_search_btn_cancel.setCompoundDrawables(
            null,
            null,
            rdr(R.mipmap.icon_title_sms_state_expand_sl),
            null
        )
        fm_group_sms_search_btn_cancel.setOnClickListener {
            CSMenuExpandBeta.with(this)
                .data(
                    arrayListOf(
                        rstr(R.string.final_string_sms_status_approval_All),
                        rstr(R.string.final_string_sms_status_approval4),
                        rstr(R.string.final_string_sms_status_approval2),
                        rstr(R.string.final_string_sms_status_approval3),
                        rstr(R.string.final_string_sms_status_approval0),
                    )
                )
                .selected(indexSelectedState)
                .listen { _, index, str ->
                    indexSelectedState = index
                    fm_group_sms_search_btn_cancel?.text = str as? String ?: ""
                    // The status codes do not follow menu order: index 2 sends "4" and index 4
                    // sends "2", so the fifth entry filters on "2". Any other index leaves
                    // isStatus unchanged.
                    when (index) {
                        0 -> isStatus = ""
                        1 -> isStatus = "1"
                        2 -> isStatus = "4"
                        3 -> isStatus = "3"
                        4 -> isStatus = "2"
                    }
                    // A filter change always restarts from page 1.
                    onRefresh()
                }
                .whenDismiss {
                    fm_group_sms_search_btn_cancel.setCompoundDrawables(
                        null,
                        null,
                        rdr(R.mipmap.icon_title_sms_state_expand_sl),
                        null
                    )
                }
                .show(it)
            // The collapse arrow shows while the menu is open, and whenDismiss puts the expand
            // arrow back.
            fm_group_sms_search_btn_cancel.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_title_sms_state_collapse_sl),
                null
            )
        }

        awufu_title.rightEle()?.setOnClickListener {
            startActivity(
                GroupSmsDraftsActivity.obtain(this)
                    .putExtra("isClubMode", isClubMode)
            )
        }

        // The new-message button is shown only when the local permission list contains this key.
        if (Constants.obtainLocalAvailablePermission()
                .contains(PermissionConstants.MAIN_WORK_GROUP_SMS_NEW_MESSAGE)
        ) {
            iv_mine_work_group_sms_btn.visibility = View.VISIBLE
        } else {
            iv_mine_work_group_sms_btn.visibility = View.GONE
        }
        iv_mine_work_group_sms_btn.setOnClickListener {
            startActivity(
                CreateEditorGroupSmsActivity.obtain(
                    this,
                    false
                )
            )
        }
        fm_group_sms_search_button.setOnClickListener {
            startActivity(
                SearchGroupSMSListActivity.obtain(
                    this,
                    isClubMode
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init.
        unregisterReceiver(receiverDetail)
    }

    private val receiverDetail = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reloads from page 1 when any of the three extras is true; other broadcasts on this
            // action are ignored.
            if (intent.action == "android.intent.action.detail_select") {
                val deleteDetail = intent.getBooleanExtra("delete_detail", false)
                val deleteSave = intent.getBooleanExtra("delete_save", false)
                val saveDetail = intent.getBooleanExtra("intentSaveDetail", false)
                if (deleteDetail || deleteSave || saveDetail)
                    onRefresh()
            }
        }
    }

    private fun setData() {
        // The indicator is hidden again by onLesson or onFailed.
        loading()
        onRefresh()
    }

    private fun setupDateShow() {
        rl_mine_group_sms.layoutManager = LinearLayoutManager(this)
        rl_mine_group_sms.setLoadingListener(this)
        rl_mine_group_sms.adapter = object : UnicoRecyListEmptyAdapter<MineWorkGroupSmsBean>(
            this,
            datas,
            R.layout.item_m_group_sms_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MineWorkGroupSmsBean?,
                pos: Int,
                pls: MutableList<Any>
            ) {
                // Views are looked up on every bind and cast as nullable, so a missing view is
                // skipped rather than set.
                val title = holder?.getView(R.id.tb_m_group_sms_list_name_and_num) as CSTextView?
                val sendNumView =
                    holder?.getView(R.id.tb_m_group_sms_list_sentnum) as CSTextView?
                val content = holder?.getView(R.id.tv_m_group_sms_list_info) as CSTextView?
                val statusName =
                    holder?.getView(R.id.tv_m_group_sms_list_status_name) as CSTextView?
                val statusDate =
                    holder?.getView(R.id.tv_m_group_sms_list_status_date) as CSTextView?

                title?.text = "${item?.memberName}..., 共${item?.memberCount}位"
                content?.text = item?.content
                statusName?.text = item?.itemStatusName.toString()
                statusName?.setTextColor(rcolor(item?.itemStatusTxtColor!!))
                // Falls back to 0 when itemStatus is null.
                statusName?.setCompoundDrawables(rdr(item?.itemStatus ?: 0), null, null, null)
                // sent messages show the send time, all others the creation time
                statusDate?.text = CSCharTool.formatNormalDateWithPattern(
                    "yyyy.MM.dd HH:mm",
                    if (item?.state == "2") item.sendTime else item?.createTime
                )

                // Rows in state "2" show a red badge with failSentNum, hidden when that text is
                // empty. Every other row clears the text and background, so a recycled view from a
                // sent row does not keep the badge.
                if (item?.state == "2") {
                    sendNumView?.setTextColor(rcolor(R.color.color_white))
                    sendNumView?.setTextSize(10f)
                    sendNumView?.background =
                        rdr(R.drawable.shape_corner8_solid_f24c4c)
                    sendNumView?.gravity = Gravity.CENTER
                    sendNumView?.setPadding(
                        CSSysUtil.sp2px(context, 5f),
                        0,
                        CSSysUtil.sp2px(context, 5f),
                        0
                    )
                    sendNumView?.text = item.failSentNum()
                    sendNumView?.visibility =
                        if (item.failSentNum().isNotEmpty()) View.VISIBLE else View.GONE
                } else {
                    sendNumView?.visibility = View.GONE
                    sendNumView?.text = ""
                    sendNumView?.background = null
                }
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                v: View?,
                item: MineWorkGroupSmsBean?,
                pos: Int
            ) {
                // Passes the row's state and messageId to the detail screen.
                context.startActivity(
                    GroupSmsListDetailActivity.obtain(context)
                        .putExtra("approval_status", item?.state)
                        .putExtra("approval_messageId", item?.messageId)
                )
            }

            // The item's flagEmpty is used as the view type, which lets the -1 placeholder row
            // render through emptyView.
            override fun itemViewType(pos: Int) =
                list[pos].flagEmpty

            override fun emptyView(c: Context): FrameLayout =
                CSSysUtil.attachListEmptyView(context)

        }
    }

    private fun setupTitle() {
        awufu_title.centerTitle()?.text =
            rstr(R.string.final_tip_title_my_group_sms)

        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            awufu_title.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
            awufu_title.centerTitle()
                ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)

            // Tapping the title switches between own and club messages.
            awufu_title.centerTitle()?.setOnClickListener {
                CSMenuExpandBeta.with(this)
                    .data(
                        arrayListOf(
                            rstr(R.string.final_tip_title_my_group_sms),
                            rstr(R.string.final_tip_title_store_group_sms)
                        )
                    )
                    .selected(if (isClubMode) 1 else 0)
                    .listen { _, index, str ->
                        when (index) {
                            0 -> {
                                isClubMode = false
                                // Going back to own messages resets the date range to today; club
                                // mode leaves the dates as they were.
                                buffer.startTime = CSDateUtils.now("yyyy-MM-dd")
                                buffer.endTime = CSDateUtils.now("yyyy-MM-dd")
                                onRefresh()
                            }
                            1 -> {
                                isClubMode = true
                                onRefresh()
                            }
                        }
                        // Recomputed after the flag changes: null in club mode, otherwise the
                        // current user's id.
                        buffer.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()
                        awufu_title.centerTitle()?.text = str as? String ?: ""
                    }
                    .whenDismiss {
                        awufu_title.centerTitle()
                            ?.setCompoundDrawables(
                                null,
                                null,
                                rdr(R.mipmap.icon_title_state_expand),
                                null
                            )
                    }
                    .show(it)
                awufu_title.centerTitle()
                    ?.setCompoundDrawables(
                        null,
                        null,
                        rdr(R.mipmap.icon_title_state_collapse),
                        null
                    )
            }
        }

        awufu_title.rightEle()?.setOnClickListener {
        }
    }

    // Page 1 replaces the list and later pages append to it. If the list is still empty afterward,
    // it gets the single placeholder row.
    override fun onLesson(b: List<MineWorkGroupSmsBean>?) {
        loadingHide()
        actionRefreshCompleted(page, rl_mine_group_sms)
        // Clearing only on page 1 keeps earlier pages when loading more.
        if (page == 1 && datas.isNotEmpty()) datas.clear()
        b?.let {
            datas.addAll(it)
        }

        if (datas.isEmpty()) {
            datas.add(MineWorkGroupSmsBean(flagEmpty = -1))
        } else {
            // A batch of fewer than 20 items ends paging. For example, 20 rows on page 1 and 7 on
            // page 2 call setNoMore after page 2.
            if ((b?.size ?: 0) < 20) {
                rl_mine_group_sms.setNoMore(true)
            }
        }

        rl_mine_group_sms.adapter?.notifyDataSetChanged()
    }

    override fun onLessonDetail(b: MineWorkGroupSmsBean?) {
    }

    override fun onSendApproval(b: MineWorkGroupSmsBean?) {
    }

    override fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?) {
    }

    override fun onUserSaveDraft(b: MainGroupSmsBean?) {
    }

    override fun onUserDelete(b: SelectMemberGroupSms?) {
    }

    // Hides the loading indicator and stops the refresh or load-more animation the same way a
    // success does.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, rl_mine_group_sms)
        // A failed load-more steps back so the next attempt asks for the same page again.
        if (page > 1) page--
        CSToast.t(this, e.message)
    }

    override fun layoutResId() =
        R.layout.activity_mine_work_group_sms

    // Every refresh sends the club flag, the status filter, an empty third argument and page "1".
    override fun onRefresh() {
        page = 1
        mainWorkGroupSmsPresenter?.getAccountMessageList(
            if (isClubMode) "1" else "0",
            isStatus,
            "",
            page.toString()
        )
    }

    override fun onLoadMore() {
        // The prefix increment stores the new number in page before the request. If page 3 fails,
        // onFailed puts page back to 2, so the next load-more asks for 3 again.
        val nextPage = ++page
        mainWorkGroupSmsPresenter?.getAccountMessageList(
            if (isClubMode) "1" else "0",
            isStatus,
            "",
            nextPage.toString()
        )
    }

    companion object {
        /**
         * Builds the intent that opens this screen.
         */
        fun obtain(c: Context) = Intent(c, MineWorkGroupSmsActivity::class.java)
    }

}
