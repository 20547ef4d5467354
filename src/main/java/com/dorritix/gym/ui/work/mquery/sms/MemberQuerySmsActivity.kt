/*
 * Lets staff pick SMS recipients by filtering the member list page by page and ticking rows, then
 * passes the picked members on to the group SMS flow. init wires the views, creates the default
 * filter and starts the first load. onRefresh and onLoadMore fill in the page number, a page size
 * of 200 and the store on the filter, then ask the presenter for users; the activity handles the
 * outcome in onLoaded or onFailed. A horizontal tab bar opens an overlay that holds the
 * FmMQWorkFilterMenu fragment, built from config received in onLoadedFilterConf, and its submit
 * callback replaces the filter and reloads from page one. Selection is kept in step in two places,
 * each row's isSelected flag and the shared selectedMems list, matched by memberId, and
 * countSelectedItem refreshes the counter and the select-all button after each change.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MemberManagerFmListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.sms.SmsTransition
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.mquery.IMQFragmentView
import com.dorritix.gym.ui.work.mquery.MQWorkFilterMenuSelectCallback
import com.dorritix.gym.ui.work.mquery.MemberQueryUserDetailPresenter
import com.dorritix.gym.ui.work.mquery.adapter.MQFragmentFilterMenuAdapter
import com.dorritix.gym.ui.work.mquery.filter.FmMQWorkFilterMenu
import com.dorritix.gym.ui.work.sms.CreateEditorGroupSmsActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.dialog.MemberQueryFilterMenuTipDialog
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import com.luck.picture.lib.tools.ToastUtils

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberQuerySmsActivity : BaseActivityWrapperStandard(), IMQFragmentView,
    XRecyclerView.LoadingListener,
    MQWorkFilterMenuSelectCallback {

    /**
     * Read from the launch intent in init; decides whether confirming returns RESULT_OK to the
     * caller or opens a new group SMS editor.
     */
    var isFromEditor = false

    companion object {

        /**
         * Builds the launch intent; the isFromEditor extra defaults to false, which makes
         * confirmation open the group SMS editor instead of returning a result.
         */
        fun obtain(context: Context, isFromEditor: Boolean = false): Intent {
            val intent = Intent(context, MemberQuerySmsActivity::class.java)
                .putExtra("isFromEditor", isFromEditor)
            return intent
        }
    }

    private var filter: MQWorkFilterMenuBean? = null
    /**
     * Created from the first usable filter config in onLoadedFilterConf and added to the overlay
     * container by visibleMenuDialog on its first show; it must be non-null by then, since that
     * path dereferences it with !!.
     */
    internal var fmFilterMenu: FmMQWorkFilterMenu? = null
    /**
     * Rows backing the result list adapter; cleared on page 1 and appended to on later pages, and
     * holding a single placeholder row when a query returns nothing.
     */
    private val datas: ArrayList<FmMQWorkUserListBean> = ArrayList()
    val presenter = MemberQueryUserDetailPresenter()
    /**
     * Current page, starting at 1; advanced before a load-more request and stepped back in
     * onFailed so the same page is requested again.
     */
    private var page = 1
    /**
     * Fragment tag used to find the filter menu fragment again once it has been added.
     */
    private val FLAG_SHOW_DIALOG_MENU = "MemberQueryFragment"
    /**
     * Members picked as recipients, matched to rows by memberId; rows are appended to it directly,
     * and the confirm button reads it inside a coroutine.
     */
    val selectedMems = CopyOnWriteArrayList<MemberManagerFmListBean>()


    @SuppressLint("CheckResult")
    override fun init() {
        presenter.attach(this)
        isFromEditor = intent.getBooleanExtra("isFromEditor", false)

        findViewById<ImageView>(R.id.layout_title_btn_back_sms).setOnClickListener {
            finish()
        }

        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_btn_tip_sms).setOnClickListener {
            val dialog = MemberQueryFilterMenuTipDialog.attach()
            dialog.show(supportFragmentManager)
        }

        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root_sms).setOnClickListener {
            visibleMenuDialog(false)
        }
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).layoutManager =
            LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).adapter =
            object : MQFragmentSmsListAdapter(this, datas) {
                override fun clickItemEventSms(
                    holder: BaseViewHolder,
                    b: MemberManagerFmListBean,
                    p: Int
                ) {
                    // Flips the row flag, then mirrors it into selectedMems: a deselect removes
                    // the first entry with the same memberId, a select appends the row itself, and
                    // the counter is refreshed last.
                    b.isSelected = !b.isSelected
                    notifyDataSetChanged()
                    if (!b.isSelected) {
                        val index = selectedMems.indexOfFirst {
                            it.memberId == b.memberId
                        }
                        if (index != -1) {
                            selectedMems.removeAt(index)
                        }
                    } else {
                        selectedMems.add(b)
                    }
                    countSelectedItem()
                }
            }
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).setLoadingListener(
            this
        )
        // The tab bar is set up before the first load; the filter is created if absent and init()
        // is called on it, so onRefresh has a non-null filter to fill in.
        setUpMenuDialog()
        if (filter == null) {
            filter = MQWorkFilterMenuBean()
        }
        filter!!.init()
        loading()
        onRefresh()

        // Runs while datas is still empty, so at this point it mainly attaches the bottom button
        // listeners.
        toggleBatchProcess()

        // Select-all switch: its new state drives toggleRadio, and countSelectedItem then sets it
        // to whether the pick count equals the row count, so with 3 rows and 3 picks it stays on.
        findViewById<TextView>(R.id.layout_title_btn_right_sms).setOnClickListener {
            findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected=
                !findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected
           if(findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected){
               toggleRadio(true)
            }else{
                toggleRadio(false)
            }
            countSelectedItem()
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter?.notifyDataSetChanged()
        }


        CSAnalysis.event("ldd_event_module_member_query")
        // Empties the stored group SMS transition file off the main thread when the screen opens;
        // if obtainGroupSmsTransitionFile returns null, nothing is written.
        GlobalScope.launch {
            val file = Constants.obtainGroupSmsTransitionFile(this@MemberQuerySmsActivity)
            file?.writeText("")
        }

    }

    /**
     * Shows or hides the filter overlay together with its fragment. Hiding first resets the tab
     * bar adapter. A request matching the overlay's current visibility returns early, so no
     * redundant transaction is committed. The fragment is looked up by tag: an existing one is
     * shown or hidden; otherwise a show adds fmFilterMenu to the container.
     */
    @SuppressLint("CommitTransaction")
    internal fun visibleMenuDialog(isShow: Boolean = false) {
        if (!isShow) {
            //清除数据
            findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu_sms).adapter?.let {
                if (it is MQFragmentFilterMenuAdapter) {
                    it.reset()
                }
            }
        }
        if ((!isShow && findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root_sms).visibility == View.GONE)
            || (isShow && findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root_sms).visibility == View.VISIBLE)
        ) {
            return
        }
        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root_sms).visibility =
            if (isShow) View.VISIBLE else View.GONE
        val fragment = supportFragmentManager.findFragmentByTag(FLAG_SHOW_DIALOG_MENU)
        supportFragmentManager.beginTransaction().apply {
            if (fragment != null) {
                if (isShow) {
                    show(fragment)
                } else {
                    hide(fragment)
                }
            } else {
                if (isShow) {
                    add(
                        R.id.fm_work_member_query_filter_menu_dialog_container_sms,
                        fmFilterMenu!!,
                        FLAG_SHOW_DIALOG_MENU
                    )
                    show(fmFilterMenu!!)
                }
            }
        }.commit()
    }


    /**
     * Builds the horizontal filter tab bar, where tab keys 0 to 3 map to the manager, member,
     * membership-or-coach and active sections of the filter fragment.
     */
    private fun setUpMenuDialog() {
        findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu_sms).let {
            it.layoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            it.adapter = object : MQFragmentFilterMenuAdapter(
                this,
                d = ArrayList<Pair<Int, String>>()
            ) {
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: Pair<Int, String>?,
                    position: Int
                ) {
                    super.itemClickObtain(holder, view, item, position)
                    // Overlay closed: tab 0 asks the presenter for config only when the menu is
                    // missing or has no manager data, and otherwise switches to the manager
                    // section and opens at once; every other tab always requests config for its
                    // key, using 0 when item is null.
                    if (findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root_sms).visibility == View.GONE) {
                        if (item?.first == 0) {
                            //管理员
                            if (fmFilterMenu == null || fmFilterMenu!!.isManageDataEmpty()) {
                                presenter.localFilterMenuJsonNotStore(
                                    0
                                )
                            } else {
                                fmFilterMenu?.ofManager()
                                visibleMenuDialog(true)
                            }
                        } else {
                            presenter.localFilterMenuJsonNotStore(item?.first ?: 0)
                        }
                    } else {
                        // Overlay open: a negative selected position from the adapter closes it;
                        // otherwise the fragment switches to the tapped tab's section and stays
                        // shown, and tab 0 reloads config only when the menu exists but has no
                        // manager data.
                        if (this.getSelectedPosition() < 0) {
                            visibleMenuDialog(false)
                        } else {
                            when (item?.first) {
                                0 -> {
                                    if (fmFilterMenu != null && fmFilterMenu!!.isManageDataEmpty()) {
                                        presenter.localFilterMenuJsonNotStore(
                                            0
                                        )
                                    } else {
                                        fmFilterMenu?.ofManager()
                                    }
                                }
                                1 -> {
                                    fmFilterMenu?.ofMember()
                                }
                                2 -> {
                                    fmFilterMenu?.ofMemberShipOrCoach()
                                }
                                3 -> {
                                    fmFilterMenu?.ofActive()
                                }

                                else -> {
                                }
                            }
                            visibleMenuDialog(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a page of users. The adapter gets the total count first; on page 1 the rows and
     * selectedMems are cleared and select-all is turned off before the new rows are appended.
     */
    override fun onLoaded(result: List<FmMQWorkUserListBean>?, totalCount: Int) {
        loadingHide()
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)
        )
        result?.let { rs ->
            if (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).adapter is MQFragmentSmsListAdapter) {
                (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).adapter as MQFragmentSmsListAdapter).setCount(
                    totalCount)
            }
            if (page == 1) {
                if (datas.isNotEmpty()) datas.clear()
                if (selectedMems.isNotEmpty()) selectedMems.clear()
                findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected = false
            }
            datas.addAll(rs)
            // Rows whose memberId is already in selectedMems are marked again, so picks survive
            // the list being rebuilt.
            datas.forEach {order->
                val fi =selectedMems.find {
                    it.memberId==order.memberId
                }
                if(fi!=null){
                    order.isSelected=true
                }
            }
            // With select-all on, every row of a later page is ticked and appended, so loading
            // page 2 extends the selection instead of leaving the new rows unticked.
            if (page > 1 && findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected && rs.isNotEmpty()) {
                rs.forEach {
                    it.isSelected = true
                    selectedMems.add(it)
                }
            }
            // An empty result shows one placeholder row instead of a blank list; otherwise this
            // page's row count and the page size of 200 go to setNoMore.
            if (datas.isEmpty()) {
                //空布局提示
                datas.add(FmMQWorkUserListBean().empty())
            } else {
                findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).setNoMore(
                    rs.size,
                    200
                )
            }

            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter?.notifyDataSetChanged()
            countSelectedItem()
        }
    }

    /**
     * Receives filter config for a tab type, and only an ArrayList result is used. The first one
     * builds the fragment with that type and registers this activity for submit callbacks; later
     * ones replace the data only for type 0 and otherwise just switch sections. Any non-null
     * result opens the overlay.
     */
    override fun onLoadedFilterConf(result: List<MQFilterMenuConfBean>?, selectedType: Int) {
        result?.let { rs ->
            if (rs is ArrayList<MQFilterMenuConfBean>) {
                if (fmFilterMenu == null) {
                    fmFilterMenu = FmMQWorkFilterMenu.instance(rs, selectedType)
                    fmFilterMenu?.setFilterMenuSelectCallback(this)
                } else {
                    when (selectedType) {
                        0 -> {
                            fmFilterMenu?.let {
                                it.reattachData(rs)
                                it.ofManager()
                            }
                        }
                        1 -> {
                            fmFilterMenu?.ofMember()
                        }
                        2 -> {
                            fmFilterMenu?.ofMemberShipOrCoach()
                        }
                        3 -> {
                            fmFilterMenu?.ofActive()
                        }
                    }
                }
            }
            visibleMenuDialog(true)
        }
    }

    /**
     * Ends the loading and refresh states and shows the error text, falling back to toString when
     * there is no message. A failed load-more steps page back: if page 3 fails, page returns to 2,
     * so the next load-more asks for 3 again.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)
        )
        if (page > 1) page--
        CSToast.t(this, e.message ?: e.toString())
    }

    /**
     * Restarts from page 1 for the current store with a page size of 200; the page 1 branch in
     * onLoaded then drops old rows and picks.
     */
    override fun onRefresh() {
        page = 1
        filter?.pageNum = page
        filter?.pageSize = 200
        filter?.storeId = CSLocalRepo.curStoreId()
        presenter.homeUsrList(filter)
    }

    /**
     * Requests the next page with the same size and store; onFailed undoes the increment if the
     * request fails.
     */
    override fun onLoadMore() {
        page++
        filter?.pageNum = page
        filter?.pageSize = 200
        filter?.storeId = CSLocalRepo.curStoreId()
        presenter.homeUsrList(filter)
    }

    /**
     * Hides the keyboard, replaces the filter with the submitted bean, lets the adapter show the
     * count only when the filter differs from the original, reloads from page 1 and closes the
     * overlay.
     */
    override fun onMenuSubmit(b: MQWorkFilterMenuBean, isDiffFromOri: Boolean) {
        CSSysUtil.hideKeyboard(
            this,
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)
        )
        filter = b
        if (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).adapter is MQFragmentSmsListAdapter) {
            (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms).adapter as MQFragmentSmsListAdapter).setNeedShowCount(
                isDiffFromOri)
        }
        loading()
        onRefresh()
        visibleMenuDialog(false)
    }

    /**
     * 批量业务
     */
     fun toggleBatchProcess() {
        // Rows with an empty or null advisorId are marked not selectable, and every row flag is
        // cleared without touching selectedMems.
        datas!!.forEach {
            //是否能选中
            it.isEnableSelect = !TextUtils.isEmpty( it.advisorId)
            it.isSelected = false
        }
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter?.notifyDataSetChanged()
        // Confirm: with nothing picked it shows a toast and stops. Otherwise each pick becomes an
        // SmsTransition of name and memberId and is handed to transitionSelectedMemberPUT. Its
        // callback returns RESULT_OK when the screen was opened from the editor, or else starts a
        // new editor with select_Query and flagFromOrigin set, and finishes in both cases.
        findViewById<CSTextView>(R.id.tv_member_query_bot_right).setOnClickListener {
            if (countSelectedItem() <= 0) {
                ToastUtils.s(this@MemberQuerySmsActivity, "请选择收件人~")
                return@setOnClickListener
            }
            commonScope.launch {
                loading()
               val names = selectedMems?.map {
                    SmsTransition(it.name, it.memberId)
                }
                names?.let { mems ->
                    SelectMemberSmsActivity.transitionSelectedMemberPUT(
                        this@MemberQuerySmsActivity,
                        mems
                    ) {
                        loadingHide()
                        if(isFromEditor){
                            setResult(Activity.RESULT_OK)
                        }else{
                            startActivity(
                                CreateEditorGroupSmsActivity.obtain(
                                    this@MemberQuerySmsActivity,
                                    false
                                ).putExtra("select_Query", true).putExtra("flagFromOrigin", 1)
                            )
                        }
                        finish()
                    }
                }
            }
        }

        findViewById<CSTextView>(R.id.tv_member_querbotleft).setOnClickListener {
           finish()
        }
    }

    /**
     * Counts picks from selectedMems rather than from row flags, and colors only the number in the
     * counter text: for "共12名会员" (length 6) the span runs from index 1 to 3, covering "12", and
     * zero renders as "共0名会员" with "0" colored. It also syncs the select-all button to whether the
     * pick count equals the row count.
     */
    internal fun countSelectedItem(): Int {
        var count = -1

        val c = selectedMems.size
        count = c
        if (count < 0) {
            findViewById<CSTextView>(R.id.tv_member_query_bot_text_count)!!.disable()
        }
        //重置
        findViewById<CSTextView>(R.id.tv_member_query_bot_text_count)?.text = SpannableString(StringBuilder("共").apply {
            append(if (count <= 0) "0名会员" else "${count}名会员")
        }.toString()).apply {
            setSpan(
                ForegroundColorSpan(rcolor(R.color.green_1cae74)),
                1,// 指定的起始位置
                this.length - 3,// 指定的结束位置
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )// 要应用的格式
        }
        findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected= c== datas.size
        return count
    }

    /**
     * Deselect-all clears each row's flag and removes entries with that row's memberId from
     * selectedMems. Select-all ticks every row and adds only those not already present, so no
     * memberId is added twice.
     */
    private fun toggleRadio(isShow:Boolean){
        if (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter is MemberManagerFmListAdapter) {

            (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter as MemberManagerFmListAdapter).isRadioBtnShow =
                isShow
        }
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list_sms)?.adapter?.notifyDataSetChanged()
        if(!isShow){
            datas?.forEach {
                it.isSelected=false
                selectedMems.removeAll { real ->
                    real.memberId==it.memberId
                }
            }
        }else{
            datas?.forEach {
                // The empty placeholder row, marked with flagEmpty -1, is never ticked or added.
                if (it.flagEmpty == -1) return@forEach
                it.isSelected=true
                val fi=selectedMems.firstOrNull { sect->
                    sect.memberId==it.memberId
                }
                if(fi==null){
                    selectedMems.add(it)
                }
            }
        }
    }


    override fun layoutResId() = R.layout.activity_member_query_sms

}
