/*
 * Shows a paged list of card records for a store, filtered by a start and end date, and lets staff
 * request an export of that date range. The activity serves as both the list's loading listener
 * and the presenter's view. Date pickers and scroll events change one shared request object,
 * onRefresh or onLoadMore send it through MarketingPresenter, and results come back through
 * onCardKingEnterData, onCardKingExport or onFailed. In init, the presenter must be attached and
 * the list adapter installed before the first request is sent. The request's page number and the
 * loadingMore flag decide whether a response replaces or extends the list, and whether a failure
 * rolls the page back.
 */
package com.dorritix.gym.ui.marketingtool.cardking

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataListBean
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingData
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExport
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.StoreExportDataDownloadActivity
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingEnterData
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingExport
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class StoreCardKingDataActivity : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener, IStoreCardKingEnterData, IStoreCardKingExport {

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, StoreCardKingDataActivity::class.java)
        }
    }

    private var datePicker: CSDatePicker? = null
    private var endDatePicker: CSDatePicker? = null

    private val presenter = MarketingPresenter()
    /**
     * One request object is reused for every list query, so startTime, endTime and pageNum persist
     * between calls; the export button copies only its dates.
     */
    private val req = ReqMarketingStoreCardKingData()
    private val data = arrayListOf<StoreCardKingDataListBean>()
    /**
     * True only while a load-more request is in flight, so onFailed knows whether pageNum was
     * advanced and must be undone.
     */
    private var loadingMore = false

    private val datePickerCallback = CSDatePicker.Callback { timestamp ->
        val dateStr = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        req.startTime = dateStr
        // Picking a new start clears the end date and resets its label, so a stale end earlier
        // than the new start is never sent. The list reloads from page 1 for the new start date.
        req.endTime = null
        findViewById<CSTextView>(R.id.asce_card_time).text = rstr(R.string.main_work_marketing_selector_date_end)
        findViewById<CSTextView>(R.id.asce_card_date).text = dateStr
        loading()
        onRefresh()
    }

    private val endDatePickerCallback = CSDatePicker.Callback { timestamp ->
        val dateStr = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        findViewById<CSTextView>(R.id.asce_card_time).text = dateStr
        req.endTime = dateStr
        // Choosing an end date reloads the list once a start date is set.
        if (req.startTime != null) {
            loading()
            onRefresh()
        }
    }

    override fun init() {
        // Attached first, because every later step in init can trigger a presenter call whose
        // result comes back through this activity.
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.ascd_title).leftImage()?.setOnClickListener { finish() }
        findViewById<CSStandardBlockTitle>(R.id.ascd_title).rightEle()?.setOnClickListener { startActivity(StoreExportDataDownloadActivity.obtain(this, 1)) }

        // Exporting needs both dates set; it uses a separate export request, so the list request's
        // paging is left untouched.
        findViewById<CSTextView>(R.id.ascd_bottom_button).setOnClickListener {
            if (req.startTime.isNullOrEmpty() || req.endTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择时间")
                return@setOnClickListener
            }
            loading()
            val reqCardKing = ReqMarketingStoreCardKingExport()
            reqCardKing.startTime = req.startTime
            reqCardKing.endTime = req.endTime
            presenter.cardkingEnterDataExport(reqCardKing)
        }
        execDatePicker()
        execList()
        // The first load is sent before any date is picked, so startTime and endTime are still
        // unset in this request.
        onRefresh()
    }

    private fun execList() {
        findViewById<CSXRecyclerView>(R.id.ascd_content_list).layoutManager = LinearLayoutManager(this@StoreCardKingDataActivity)
        findViewById<CSXRecyclerView>(R.id.ascd_content_list).setLoadingListener(this@StoreCardKingDataActivity)
        findViewById<CSXRecyclerView>(R.id.ascd_content_list).setPullRefreshEnabled(false)
        // The adapter wraps the same data list that onCardKingEnterData mutates, so
        // notifyDataSetChanged is enough to show new results.
        findViewById<CSXRecyclerView>(R.id.ascd_content_list).adapter = object : UnicoRecyListEmptyAdapter<StoreCardKingDataListBean>(this@StoreCardKingDataActivity, data, R.layout.item_store_activities_enter_data_list) {
            override fun convert(holder: UnicoViewsHolder?, item: StoreCardKingDataListBean?, position: Int, payloads: List<Any>) {
                val edlDate = holder?.getView<CSStandardRowBlock>(R.id.item_store_activities_edl_date)
                val edlMember = holder?.getView<CSStandardRowBlock>(R.id.item_store_activities_edl_member)
                val line = holder?.getView<View>(R.id.item_store_activities_edl_line)
                line?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE // no divider after the last item
                edlDate?.eleEnd()?.text = item?.createTime ?: ""
                edlDate?.eleStart()?.text = SpannableString("霸王卡名称: " + (item?.cardName ?: ""))
                edlMember?.eleStart()?.text = item?.memberName ?: ""
                edlMember?.eleEnd()?.text = item?.memberMobile ?: ""
            }

            override fun itemViewType(position: Int): Int {
                // The placeholder row added for an empty result is told apart from real rows by
                // its flagEmpty, which this method returns as the row type.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@StoreCardKingDataActivity)
            }
        }
    }

    private fun execDatePicker() {
        val now = CSDateUtils.currentMillis()
        // The range spans 365-day years: 5 × 365 × 86,400 × 1000 = 157,680,000,000 ms, so the
        // lower bound lies five such years before now.
        val endTime = now - (60 * 60 * 24) * 365 * 5 * 1000L
        if (datePicker == null) {
            // Built only once; adding ten years to the lower bound sets the upper bound five years
            // after now.
            datePicker = CSDatePicker(this, datePickerCallback, endTime, endTime + (60 * 60 * 24) * 365 * 10 * 1000L)
            datePicker?.setCancelable(true)
            datePicker?.setScrollLoop(false)
            datePicker?.setCanShowPreciseTime(false)
        }
        findViewById<CSTextView>(R.id.asce_card_date).setOnClickListener { datePicker?.show(CSDateUtils.parse(req.startTime, "yyyy-MM-dd").time) }
        findViewById<CSTextView>(R.id.asce_card_time).setOnClickListener {
            if (req.startTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择开始时间")
                return@setOnClickListener
            }
            // The end picker is rebuilt on each tap, so its earliest selectable day is always the
            // current start date and its latest is ten 365-day years later.
            endDatePicker = CSDatePicker(this, endDatePickerCallback, CSDateUtils.parse(req.startTime, "yyyy-MM-dd").time, CSDateUtils.parse(req.startTime, "yyyy-MM-dd").time + (60 * 60 * 24) * 365 * 10 * 1000L)
            endDatePicker?.setCancelable(true)
            endDatePicker?.setScrollLoop(false)
            endDatePicker?.setCanShowPreciseTime(false)
            endDatePicker?.show(CSDateUtils.parse(req.endTime, "yyyy-MM-dd").time)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_store_cardking_data
    }

    override fun onRefresh() {
        // A refresh always restarts at page 1 and clears loadingMore, so the next response
        // replaces the list instead of appending to it.
        req.pageNum = 1
        loadingMore = false
        presenter.cardkingEnterData(req)
    }

    override fun onLoadMore() {
        // The page is advanced before the request; if the request fails, onFailed moves it back.
        req.pageNum += 1
        loadingMore = true
        presenter.cardkingEnterData(req)
    }

    override fun onCardKingEnterData(b: MutableList<StoreCardKingDataListBean>) {
        loadingHide()
        loadingMore = false
        // Called on every response with the page number, so the list's refresh or load-more
        // indicator stops in either mode.
        actionRefreshCompleted(req.pageNum, findViewById<CSXRecyclerView>(R.id.ascd_content_list))
        // Only a first-page response clears old rows; later pages append to what is already shown.
        if (req.pageNum == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)
        // When nothing is loaded at all, one placeholder bean is added so the adapter shows its
        // empty view. Otherwise the size of this page and 10 are passed to setNoMore.
        if (data.isEmpty()) data.add(StoreCardKingDataListBean(-1)) else
            findViewById<CSXRecyclerView>(R.id.ascd_content_list).setNoMore(b.size, 10)
        findViewById<CSXRecyclerView>(R.id.ascd_content_list).adapter?.notifyDataSetChanged()
    }

    override fun onCardKingExport() {
        loadingHide()
        // The export runs asynchronously, so this only confirms the request and points the user to
        // the download screen opened by the title's right element.
        CSDialogSingleBtnTip.with().center().message("导出数据需要耗费时间，请在右上角【下载导出数据】查看结果").show(supportFragmentManager)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(req.pageNum, findViewById<CSXRecyclerView>(R.id.ascd_content_list))
        // Rolling pageNum back means that, after a failed page 3 request, the next load-more asks
        // for page 3 again instead of skipping to page 4.
        if (loadingMore) {
            req.pageNum -= 1
            loadingMore = false
        }
        CSToast.t(this, e.message)
    }
}
