/*
 * Shows group SMS drafts in a paged list with pull-to-refresh and load-more. init attaches a
 * MainWorkGroupSmsPresenter, registers a broadcast receiver, then calls setData, which shows
 * loading and runs onRefresh. The presenter answers through onLesson or onFailed, which merge each
 * page into datas and redraw the adapter that setupDateShow binds to that same list. page is
 * shared state: onRefresh resets it to 1, onLoadMore advances it before asking, and onFailed steps
 * it back. The receiver registered in init is removed in onDestroy, and tapping a row opens
 * GroupSmsListDetailActivity.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.ui.search.SearchGroupSMSDraftActivity
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class GroupSmsDraftsActivity :
    BaseActivityWrapperStandard(), IMineWorkGroupSms,
    XRecyclerView.LoadingListener {

    /**
     * Page number of the latest request: 0 before the first onRefresh, then 1 for the first page.
     * onLesson reads it to choose between replacing and appending.
     */
    var page = 0

    private var isStatus = -1

    private val datas = ArrayList<MineWorkGroupSmsBean>()

    private val buffer: ReqFollowUpTodayOv = ReqFollowUpTodayOv()

    //状态选择index
    private var indexSelectedState = 0
    /**
     * Taken from the "isClubMode" extra, false when absent; sent as "1" or "0" in every list
     * request and passed on to the search screen.
     */
    private var isClubMode = false

    override fun layoutResId(): Int {
        return R.layout.activity_group_sms_drafts

    }

    /**
     * Null until init runs; every call goes through ?., so nothing is requested before then.
     */
    private var mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter? = null

    override fun init() {
        mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter().also {
            it.attach(this)
        }
        // From API 33 the three-argument form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // sent by other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deleteReceiverDetail, IntentFilter("android.intent.action.detail_select"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(deleteReceiverDetail, IntentFilter("android.intent.action.detail_select"))
        }
        isClubMode = intent.getBooleanExtra("isClubMode", false)
        findViewById<CSStandardBlockTitle>(R.id.awufu_title_group_sms_drafts).leftImage()?.let {
            it.setOnClickListener { finish() }
        }

        // Start and end are both today's date as yyyy-MM-dd.
        buffer.startTime = CSDateUtils.now("yyyy-MM-dd")

        /**
         * 设置结束时间为当前时间
         */
        buffer.endTime = CSDateUtils.now("yyyy-MM-dd")
        buffer.functionType = 2


        // The request starts before setupDateShow sets the adapter. If a reply came first,
        // onLesson would skip notify through adapter?. but would still fill datas, which the
        // adapter reads once it is attached.
        setData()

        setupDateShow()

        // Search is handled by a separate activity, so the inline cancel button is hidden.
        findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).visibility = View.GONE

        findViewById<LinearLayout>(R.id.fm_group_sms_search_bar_container).setOnClickListener {
            startActivity(SearchGroupSMSDraftActivity.obtain(this@GroupSmsDraftsActivity,isClubMode))
        }

        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setOnClickListener {
            startActivity(SearchGroupSMSDraftActivity.obtain(this@GroupSmsDraftsActivity,isClubMode))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        unregisterReceiver(deleteReceiverDetail)
    }

    /**
     * Reloads from page 1 when any one of delete_detail, delete_save or intentSaveDetail arrives
     * as true; a broadcast with all three false changes nothing.
     */
    private val deleteReceiverDetail: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.intent.action.detail_select") {
                val deleteDetail = intent.getBooleanExtra("delete_detail",false)
                val deleteSave = intent.getBooleanExtra("delete_save",false)
                val intentSaveDetail = intent.getBooleanExtra("intentSaveDetail",false)

                if(deleteDetail || deleteSave || intentSaveDetail){
                    onRefresh()
                }
            }
        }
    }

    private fun setData() {

        // The loading state is cleared again in onLesson or onFailed, whichever answers.
        loading()

        onRefresh()

    }

    override fun onUserSaveDraft(b: MainGroupSmsBean?) {
    }

    override fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?) {
    }

    /**
     * Example: page 1 with 20 items replaces datas with those 20; page 2 with 5 appends, giving
     * 25. A first page with no items leaves one placeholder whose flagEmpty is -1.
     */
    override fun onLesson(b: List<MineWorkGroupSmsBean>?) {
        loadingHide()

        actionRefreshCompleted(page, findViewById(R.id.rl_group_sms_drafts))

        // A refresh replaces the list, and this also drops an earlier placeholder row.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        b?.let {
            datas.addAll(it)
        }

        if (datas.isEmpty()) {
            // itemViewType returns this -1, so the adapter draws its empty view in place of a
            // normal row.
            datas.add(MineWorkGroupSmsBean(flagEmpty = -1))
        }else{
            // Receives the size of this page only, not the total; a null page counts as 0.
            findViewById<CSXRecyclerView>(R.id.rl_group_sms_drafts).setNoMore(b?.size ?: 0)
        }

        findViewById<CSXRecyclerView>(R.id.rl_group_sms_drafts).adapter?.notifyDataSetChanged()
    }

    override fun onLessonDetail(b: MineWorkGroupSmsBean?) {
    }

    override fun onSendApproval(b: MineWorkGroupSmsBean?) {
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, findViewById(R.id.rl_group_sms_drafts))
        // A failed load-more steps the page back, so the next attempt asks for the same page.
        if (page > 1) page--
        CSToast.t(this, e.message)
    }

    override fun onUserDelete(b: SelectMemberGroupSms?) {

    }

    /**
     * The page is always sent as "1" here, with the club flag, "0" and "" as the other arguments.
     */
    override fun onRefresh() {
        page = 1
        mainWorkGroupSmsPresenter?.getAccountMessageList(if(isClubMode) "1" else "0", "0", "",(1).toString())
    }

    override fun onLoadMore() {
        // Advanced before the request so page names the page being asked for; onFailed undoes the
        // step if it fails.
        page++
        mainWorkGroupSmsPresenter?.getAccountMessageList(if(isClubMode) "1" else "0", "0", "",(page).toString())
    }

    private fun setupDateShow() {

        findViewById<CSXRecyclerView>(R.id.rl_group_sms_drafts).layoutManager = LinearLayoutManager(this)

        findViewById<CSXRecyclerView>(R.id.rl_group_sms_drafts).setLoadingListener(this)

        // The adapter holds datas itself, so onLesson edits that list in place and then calls
        // notifyDataSetChanged.
        findViewById<CSXRecyclerView>(R.id.rl_group_sms_drafts).adapter = object :
            UnicoRecyListEmptyAdapter<MineWorkGroupSmsBean>(this, datas, R.layout.item_m_group_sms_list) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: MineWorkGroupSmsBean?,
                position: Int, payloads: List<Any>?
            ) {

                val tbMGroupSmsListNameAndNum = holder?.getView<CSTextView>(R.id.tb_m_group_sms_list_name_and_num)

                val tbMGroupSmsListSentNum = holder?.getView<CSTextView>(R.id.tb_m_group_sms_list_sentnum)

                val tvMGroupSmsListInfo = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_info)

                val tvMGroupSmsListStatusName = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_status_name)

                val tvMGroupSmsListStatusDate = holder?.getView<CSTextView>(R.id.tv_m_group_sms_list_status_date)

                tbMGroupSmsListNameAndNum?.let {
                    // Example: memberName "Ann" with memberCount 3 gives "Ann...,共3位"; an empty
                    // name with count 5 gives "共5位".
                    it.text = (if(item?.memberName.isNullOrEmpty()){
                        "共" + item?.memberCount
                    }else{
                        item?.memberName + "...,共"+ item?.memberCount
                    }) + '位'
                }

                tvMGroupSmsListInfo?.let {
                    // An empty or null content shows a fixed "no content" text.
                    it.text = if (item?.content.isNullOrEmpty()) {
                        "暂无内容"
                    } else {
                        item?.content
                    }
                }

                tvMGroupSmsListStatusName?.let {
                    it.text = item?.itemStatusName.toString()
                }

                tvMGroupSmsListStatusName?.let {
                    it.setTextColor(rcolor(item?.itemStatusTxtColor!!))
                }

                tvMGroupSmsListStatusName?.let {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // intrinsic size is set first; passing null for the other sides clears the
                    // top, right and bottom drawables.
                    ResourcesCompat.getDrawable(resources, item?.itemStatus!!, null)?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }.let { drawable->
                        it.compoundDrawables.apply {
                            it.setCompoundDrawables(drawable,null,null, null)
                        }
                    }
                }

                tvMGroupSmsListStatusDate?.let {
                    // createTime is formatted as yyyy.MM.dd HH:mm.
                    it.text = CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm",item?.createTime)
                }


                //如果是发送失败
                if(item?.state == "2"){
                    // State "2" shows the failure count as a small centered white badge with 3sp
                    // of side padding.
                    tbMGroupSmsListSentNum?.visibility = View.VISIBLE
                    tbMGroupSmsListSentNum?.setTextColor(rcolor(R.color.color_white))
                    tbMGroupSmsListSentNum?.let { it.textSize = 10F }
                    tbMGroupSmsListSentNum?.background = rdr(R.drawable.shape_corner8_solid_f24c4c)
                    tbMGroupSmsListSentNum?.gravity = Gravity.CENTER
                    val padding = CSSysUtil.sp2px(context, 3F)
                    tbMGroupSmsListSentNum?.setPadding(padding,0 ,CSSysUtil.sp2px(context, 3F),0)
                    tbMGroupSmsListSentNum?.text = item?.failSentNum()
                }else{
                    // Rows are recycled, so the badge's visibility, text and background are reset;
                    // without this a row reused from a failed item would keep its badge.
                    tbMGroupSmsListSentNum?.visibility = View.GONE
                    tbMGroupSmsListSentNum?.text = ""
                    tbMGroupSmsListSentNum?.background = null
                }
            }

            override fun itemViewType(position: Int): Int {
                // flagEmpty is -1 only on the placeholder added by onLesson.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout? {
                return CSSysUtil.attachListEmptyView(context)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MineWorkGroupSmsBean?,
                position: Int
            ) {
                // Opens the detail screen for this message with approval_status "0".
                context.startActivity(GroupSmsListDetailActivity.obtain(context).putExtra("approval_messageId",item?.messageId).putExtra("approval_status","0"))
            }
        }
    }


    companion object {
        /**
         * Adds no extras, so the screen opens with isClubMode false.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, GroupSmsDraftsActivity::class.java)
        }
    }
}
