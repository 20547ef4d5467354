/*
 * Shows a paged list of approval records for one of several views, chosen by a status taken from
 * the launching Intent or a deep-link "type" query parameter and defaulting to 0. One
 * ReqExApproveList buffer holds the view, the page number and the filter choices. onRefresh and
 * onLoadMore set its page and pass it to PushOrderPresenter, whose results arrive through
 * onApproveList or onFailed. A full-screen popup filter menu edits two tag indexes and a selected
 * store pair, and writes them into the buffer only when OK is pressed, followed by a refresh. The
 * store choice comes from a separate picker activity whose result returns through
 * onActivityResult.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.ExApproveListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.work.busi.ExApproveListBean
import com.dorritix.gym.ui.search.SearchExApproveActivity
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveList
import com.dorritix.gym.ui.work.porder.POSelectCoachIndexableActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.PopupWindow.CommonPopupWindow
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

/**
 * Acts as the list's pull and load listener, as the IExApproveList view the presenter reports to,
 * and as the popup's ViewInterface so that getChildView can wire the filter menu's content.
 */
class ExApproveListActivity : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener,
    IExApproveList, CommonPopupWindow.ViewInterface {

    /**
     * Attached to this activity in init before any request is sent.
     */
    private val presenter = PushOrderPresenter()

    /**
     * The same list instance is handed to ExApproveListAdapter, so it is changed in place and then
     * refreshed with notifyDataSetChanged rather than replaced.
     */
    private val datas = arrayListOf<ExApproveListBean>()
    /**
     * Stays -1 only until init resolves it. It then drives the title, the adapter, whether status
     * tags are shown, and how the status tag index is turned into buffer.status.
     */
    private var mStatus = -1
    private var page = 1 //请求页码

    /**
     * Lives as long as the activity. pageNum is rewritten before every request, while status, type
     * and storeId change only through the filter menu's OK and Reset buttons.
     */
    private val buffer = ReqExApproveList()

    /**
     * Position of the highlighted tag in the status list. 0 is the first tag and maps to no status
     * filter.
     */
    var indexFilterMenuTagState = 0

    /**
     * Position of the highlighted tag in the type list. 0 maps to request type 2.
     */
    var indexFilterMenuTagType = 0

    /**
     * first holds the store id sent to the server and second holds the label shown on the selector
     * button. An empty first means all stores.
     */
    private val pairFilterSelectedStore = GzPair<String, String>("", "")

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.cs_header)
            .leftImage()!!.setOnClickListener { finish() }
        // A data URI takes precedence over the extra. For example, with extra status 2 and a URI
        // that has no parsable "type", mStatus becomes -1 and then 0.
        mStatus = intent.getIntExtra("status", -1)
        intent.data?.apply {
            mStatus = getQueryParameter("type")?.toIntOrNull() ?: -1
        }
        if (mStatus == -1) {
            mStatus = 0
        }
        // operType is set only here, so later filter changes never alter which view is requested.
        buffer.operType = mStatus
        findViewById<CSStandardBlockTitle>(R.id.cs_header).centerTitle()!!.text = when (mStatus) {
            0 -> "已发起"
            1 -> "待处理"
            2 -> "已处理"
            else -> "其他"
        }

        findViewById<CSStandardSearchBar>(R.id.wa_search_bar).vButton()!!
            .text = rstr(R.string.main_work_group_service_child_select)
        // The filter icon starts grey; opening the menu highlights it and dismissing the popup
        // greys it again.
        setFilterIcon(false)
        findViewById<CSStandardSearchBar>(R.id.wa_search_bar).vButton()!!
            .setOnClickListener {
                setFilterIcon(true)
                showFilterMenu()
            }

        // Tapping the bar itself, as opposed to its button, opens the search screen with the
        // presenter's class name and the result of buffer.copyAndReset().
        findViewById<CSStandardSearchBar>(R.id.wa_search_bar)
            .setOnClickListener {
                startActivity(
                    SearchExApproveActivity.obtain(
                        this,
                        presenter::class.java.name,
                        buffer.copyAndReset()
                    )
                )
            }

        // Runs last in init, so the adapter receives the final resolved mStatus.
        setupContentList()

    }

    override fun layoutResId(): Int {
        return R.layout.activity_ex_approve_list
    }

    /**
     * Every resume reloads from page 1 with the current buffer, including on return from the
     * search screen or the store picker. Choices still pending in the popup are not in the buffer
     * until OK is pressed.
     */
    override fun onResume() {
        super.onResume()
        loading().apply {
            onRefresh()
        }

    }

    private fun setupContentList() {
        findViewById<CSXRecyclerView>(R.id.cs_approval_list).setPullRefreshEnabled(true)
        findViewById<CSXRecyclerView>(R.id.cs_approval_list).setLoadingListener(this@ExApproveListActivity)
        findViewById<CSXRecyclerView>(R.id.cs_approval_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.cs_approval_list).adapter =
            ExApproveListAdapter(this, datas, mStatus)
    }

    private var filterPop: CommonPopupWindow?=null

    private fun showFilterMenu() {

        // Built on first open and reused later, so the same content view and its listeners persist
        // between openings.
        if (filterPop == null) filterPop =
            CommonPopupWindow.Builder(this)
                .setView(R.layout.layout_pop_approval_filter)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()

        // offsetY is the search bar's bottom edge in window coordinates. For example, a bar at top
        // 200 with height 120 gives 320, and the popup is placed there.
        val topLocType = intArrayOf(0, 0)
        findViewById<CSStandardSearchBar>(R.id.wa_search_bar).getLocationInWindow(topLocType)
        val offsetY = topLocType[1] + findViewById<CSStandardSearchBar>(R.id.wa_search_bar).height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // On these API levels the popup height becomes the screen height minus offsetY, e.g.
            // 2000 - 320 = 1680, so it fills the space below the bar.
            val pHeight = CSSysUtil.getScreenSizeHeight(this)
            //需要减去偏移量
            filterPop!!.height = pHeight - offsetY
        }
        filterPop!!.showAtLocation(findViewById<CSStandardSearchBar>(R.id.wa_search_bar), 0, 0, offsetY)

        // Registered again on each open; it returns the filter icon to grey when the menu closes
        // by any path.
        filterPop!!.setOnDismissListener {
            setFilterIcon(false)
        }
    }

    /**
     * Swaps the search bar button's drawable between the highlighted and the grey filter icon.
     */
    private fun setFilterIcon(isFilter: Boolean) {
        val searchBar = findViewById<CSStandardSearchBar>(R.id.wa_search_bar)
        searchBar.vButton()?.apply {
            CSViewUtils.setDrawables(
                this,
                2,
                if (isFilter) R.mipmap.icon_mber_manage_filter_selected else R.mipmap.icon_mber_manage_filter_selected_grey,
                this@ExApproveListActivity
            )
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        // Page 1 tells onApproveList to clear the old rows before adding the new ones.
        page = 1
        buffer.pageNum = page
        presenter.exApproveList(buffer)
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMore() {
        // The page is advanced before the request and is stepped back if the request fails.
        page++
        buffer.pageNum = page
        presenter.exApproveList(buffer)
    }

    /**
     * Only the filter popup layout is handled; it links the tag lists, store buttons and OK/Reset
     * buttons to the index fields, the store pair and the buffer.
     */
    override fun getChildView(view: View?, layoutResId: Int) {
        when (layoutResId) {

            R.layout.layout_pop_approval_filter ->{

                CSLogger.e(this, "getChildView buffer: $buffer")

                val viewRoot = view?.findViewById<FrameLayout>(R.id.rl_root)
                val viewContainer = view?.findViewById<RelativeLayout>(R.id.rl_container)
                val tagSt = view?.findViewById<RecyclerView>(R.id.tf_container_status)
                val tagT = view?.findViewById<RecyclerView>(R.id.tf_container_type)
                val btnTitleSt = view?.findViewById<CSTextView>(R.id.cs_status)
                val btnOk = view?.findViewById<CSTextView>(R.id.cs_btn_ok)
                val btnReset = view?.findViewById<CSTextView>(R.id.cs_btn_reset)

                val btnStoresAll = view?.findViewById<CSTextView>(R.id.layout_pop_approve_filter_store_all)
                val btnStoresSelector = view?.findViewById<CSTextView>(R.id.layout_pop_approve_filter_store_selector)

                if (mStatus != 1){ //待处理没有状态
                    tagSt!!.visibility = View.VISIBLE
                    btnTitleSt!!.visibility = View.VISIBLE
                }else {
                    tagSt!!.visibility = View.GONE
                    btnTitleSt!!.visibility = View.GONE
                }
                // Fills both tag lists and the store buttons from the current index fields and
                // store pair, so previous choices show as selected.
                resetFilterMenu(tagSt, tagT, btnStoresAll, btnStoresSelector)

                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
                // The visible panel takes 73% of the screen height, e.g. 1460 px on a 2000 px
                // screen. The rest of the root acts as the dismiss area below it.
                lp.height = (CSSysUtil.getScreenSizeHeight(this) * 0.73F).toInt()
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT
                viewContainer!!.layoutParams = lp

                // Returning true consumes every touch on the root. The popup is dismissed only on
                // a finger-up below the panel, e.g. y 1700 against a panel bottom of 1460.
                viewRoot!!.setOnTouchListener { _, event ->
                    val maxPointHeight = viewContainer.bottom
                    val pointHelp = event.y.toInt()
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (pointHelp > maxPointHeight) {
                            filterPop!!.dismiss()
                        }
                    }
                    true
                }

                btnStoresAll?.setOnClickListener {
                    // Clearing only the id is enough to mean all stores; the old label in second
                    // is ignored while first is empty.
                    pairFilterSelectedStore.first = ""
                    btnStoresAll.isSelected = true
                    btnStoresSelector?.isSelected = false
                }

                btnStoresSelector?.setOnClickListener {
                    // The same request code is matched in onActivityResult to take the picked
                    // store.
                    startActivityForResult(
                        POSelectCoachIndexableActivity.obtain(
                            this,
                            TransitionConstants.POSelectCoachOrigin.EXAPPROVE_FILTER_STORES),
                        23330
                    )
                }

                btnOk?.setOnClickListener {
                    // For mStatus 2 the tag index is passed through as the status (index 3 gives
                    // 3). Otherwise it is shifted down by one (index 3 gives 2). Index 0, or any
                    // index above 4, sends no status filter.
                    buffer.status = if (mStatus == 2){
                        when (indexFilterMenuTagState){
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            4 -> 4
                            else -> null
                        }
                    }else {
                        when (indexFilterMenuTagState){
                            1 -> 0
                            2 -> 1
                            3 -> 2
                            4 -> 3
                            else -> null
                        }
                    }
                    // Index 3 keeps its value, while 1 and 2 shift down to 0 and 1. Index 0 falls
                    // to the default type 2, the same value Reset writes.
                    buffer.type = when (indexFilterMenuTagType){
                        1 -> 0
                        2 -> 1
                        3 -> 3
                        else -> 2
                    }
                    // An empty store id is sent as null, so no store filter is applied.
                    buffer.storeId = if (!TextUtils.isEmpty(pairFilterSelectedStore.first))
                        pairFilterSelectedStore.first else null

                    filterPop?.dismiss()
                    // The new filters take effect through a page-1 reload.
                    loading().apply {
                        onRefresh()
                    }
                }

                // Reset clears the indexes, buffer and store pair at once and redraws the menu,
                // but does not reload. The list changes only after OK or the next resume.
                btnReset?.setOnClickListener {
                    indexFilterMenuTagState = 0
                    indexFilterMenuTagType = 0

                    buffer.status = null
                    buffer.type = 2
                    buffer.storeId = null
                    pairFilterSelectedStore.first = ""
                    pairFilterSelectedStore.second = ""

                    resetFilterMenu(tagSt, tagT, btnStoresAll, btnStoresSelector)
                }
            }

            else ->{

            }
        }
    }

    /**
     * Recreates both tag adapters and sets the store buttons from the current state; called both
     * when the menu is wired and on Reset.
     */
    private fun resetFilterMenu(
        tagSt: RecyclerView?,
        tagT: RecyclerView?,
        btnStoresAll: CSTextView?,
        btnStoresSelector: CSTextView?
    ){
        val usageType = arrayListOf<String>()

        // mStatus 2 uses its own status string array, which is why the OK handler maps its indexes
        // differently.
        if (mStatus == 2){
            val arrStatus = resources.getStringArray(R.array.main_work_ex_approve_list_status_without_cancel)
            usageType.addAll(arrStatus.asIterable())
        }else{
            val arrStatus = resources.getStringArray(R.array.main_work_ex_approve_list_status)
            usageType.addAll(arrStatus.asIterable())
        }

        // With no store id, "all stores" is selected and the selector shows its default label;
        // otherwise the selector shows the stored name.
        if (TextUtils.isEmpty(pairFilterSelectedStore.first)){
            btnStoresAll?.isSelected = true
            btnStoresSelector?.isSelected = false
            btnStoresSelector?.text = rstr(R.string.main_work_ex_approve_list_store_selector)

        }else {
            btnStoresAll?.isSelected = false
            btnStoresSelector?.isSelected = true
            btnStoresSelector?.text = pairFilterSelectedStore.second ?: ""
        }

        // A left-aligned flow layout wraps the tags across lines instead of listing one per row.
        tagSt?.apply {
            val fl = FlowLayoutManager()
                .setAlignment(Alignment.LEFT)
            fl.setAutoMeasureEnabled(true)
            layoutManager = fl
        }

        tagSt?.apply {
            adapter = object : UnicoRecyAdapter<String>(
                this@ExApproveListActivity,
                usageType,
                R.layout.item_exapprove_filter_dialog_types) {

                override fun convert(
                    holder: UnicoViewsHolder?,
                    t: String?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.getView<CSTextView>(R.id.item_exapprove_filter_dialog_view)?.apply {
                        this.text = t ?: ""
                        // Highlight is derived from the shared index at bind time. A click stores
                        // the new position and redraws every tag, so exactly one tag in the list
                        // is highlighted.
                        isSelected = indexFilterMenuTagState == position
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    v: View?,
                    t: String?,
                    position: Int) {
                    indexFilterMenuTagState = position
                    notifyDataSetChanged()
                }
            }
        }


        tagT?.apply {
            val fl = FlowLayoutManager()
                .setAlignment(Alignment.LEFT)
            fl.setAutoMeasureEnabled(true)
            layoutManager = fl
        }

        tagT?.apply {

            val arrType = resources.getStringArray(R.array.main_work_ex_approve_list_type)
            val li = arrType.asIterable().toList()

            adapter = object : UnicoRecyAdapter<String>(
                this@ExApproveListActivity,
                li,
                R.layout.item_exapprove_filter_dialog_types){

                override fun convert(
                    holder: UnicoViewsHolder?,
                    t: String?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.getView<CSTextView>(R.id.item_exapprove_filter_dialog_view)?.apply {
                        this.text = t ?: ""
                        // Same single-selection scheme as the status tags, keyed on
                        // indexFilterMenuTagType.
                        isSelected = indexFilterMenuTagType == position
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    v: View?,
                    t: String?,
                    position: Int
                ) {
                    indexFilterMenuTagType = position
                    notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Missing extras become empty strings. The popup's buttons are updated directly through its
     * content view because the popup is kept after first use.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23330 && resultCode == RESULT_OK){
            pairFilterSelectedStore.first = data?.getStringExtra("result_ele_id") ?: ""
            pairFilterSelectedStore.second = data?.getStringExtra("result_ele_content") ?: ""

            val btnStoresAll = filterPop?.contentView?.findViewById<CSTextView>(R.id.layout_pop_approve_filter_store_all)
            val btnStoresSelector = filterPop?.contentView?.findViewById<CSTextView>(R.id.layout_pop_approve_filter_store_selector)

            btnStoresAll?.isSelected = false
            btnStoresSelector?.isSelected = true
            btnStoresSelector?.text = pairFilterSelectedStore.second
        }
    }

    /**
     * Hides loading, ends the refresh or load-more state, clears rows when on page 1, then appends
     * the received items.
     */
    override fun onApproveList(d: List<ExApproveListBean>?) {
        loadingHide()
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.cs_approval_list)
        )
        if (page == 1) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }
        d?.apply { datas.addAll(this) }
        // If the list is still empty, one ExApproveListBean(-1) is added so the adapter has a row
        // to show, and setNoMore is skipped. Otherwise setNoMore gets this page's size, e.g. 4 for
        // a final page of four items.
        if (datas.isEmpty()) {

            datas.add(ExApproveListBean(-1))

        } else
            findViewById<CSXRecyclerView>(R.id.cs_approval_list).setNoMore(d?.size ?: 0)

        findViewById<CSXRecyclerView>(R.id.cs_approval_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Ends the loading state the same way as a success. The page is never stepped below 1, so a
     * failed refresh keeps page 1.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.cs_approval_list)
        )
        if (page > 1) {
            page--
        }
        CSToast.t(this@ExApproveListActivity, e.message)
    }

    companion object{

        /**
         * Builds the Intent read by init. Its "status" extra selects the view unless a data URI
         * overrides it.
         */
        fun obtain(
            context: Context,
            status: Int,
            title: String
        ): Intent{
            return Intent(context, ExApproveListActivity::class.java)
                .putExtra("status", status)
                .putExtra("title", title)
        }

    }


}
