/*
 * Shows the enrolment records of one store activity as a paged list and lets the user request an
 * export of them. The activity bean arrives as the "srcData" extra, and its id and enrolment start
 * and end times drive every request. init wires the views, builds the adapter over the shared data
 * list and calls onRefresh. Results come back through onSAEnterData, onSAEnterDataExport or
 * onFailed, and these use the page and loadingMore fields to merge or roll back the paging state.
 */
package com.dorritix.gym.ui.marketingtool.actimanage

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreActEnterDataList
import com.dorritix.gym.bean.marketingtool.StoreActisListBean
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.StoreExportDataDownloadActivity
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterData
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterDataExport
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class StoreActisEnterDataActivity :BaseActivityWrapperStandard(),XRecyclerView.LoadingListener,
    IStoreActivityEnterData,IStoreActivityEnterDataExport{
    /**
     * Null when the extra is missing; requests then send an empty id.
     */
    private var srcData:StoreActisListBean? = null

    private val presenter = MarketingPresenter()
    private val data :ArrayList<StoreActEnterDataList> = arrayListOf()

    /**
     * One-based page number of the last requested page.
     */
    private var page = 1
    /**
     * True only while a load-more request is pending, so onFailed knows whether to roll back page.
     */
    private var loadingMore = false

    override fun init() {
        presenter.attach(this)
        srcData = intent.getParcelableExtra("srcData")
        findViewById<CSStandardBlockTitle>(R.id.asaed_title).leftImage()?.setOnClickListener {
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.asaed_title).rightEle()?.setOnClickListener {
            // Opens the export download list with type 2, scoped to this activity's id.
            startActivity(StoreExportDataDownloadActivity.obtain(this,2,srcData?.id))
        }
        findViewById<CSTextView>(R.id.asaed_bottom_button).setOnClickListener {
            // The loading indicator stays up until onSAEnterDataExport or onFailed hides it.
            loading()
            // The enrolment times are parsed as "yyyy-MM-dd HH:mm" and cut down to "yyyy-MM-dd",
            // so the time of day is dropped from the range.
            presenter.activityEnterDataExport(srcData?.id?:""
            ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollStartTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
            ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollEndTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
            )
        }
        // Shows the enrolment range as two "yyyy.MM.dd" dates joined by "-".
        findViewById<CSTextView>(R.id.asaed_enter_data_period).text = SpannableString(CSDateUtils.format(CSDateUtils.parse(srcData?.enrollStartTime,"yyyy-MM-dd HH:mm").time,"yyyy.MM.dd")+"-" +CSDateUtils.format(CSDateUtils.parse(srcData?.enrollEndTime,"yyyy-MM-dd HH:mm").time,"yyyy.MM.dd"))
        execList()
        onRefresh()
    }

    private fun execList(){
        findViewById<CSXRecyclerView>(R.id.asaed_content_list).layoutManager = LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.asaed_content_list).setLoadingListener(this)

        // The adapter holds the same data list that onSAEnterData changes, so that method only
        // needs to call notifyDataSetChanged.
        findViewById<CSXRecyclerView>(R.id.asaed_content_list).adapter = object :UnicoRecyListEmptyAdapter<StoreActEnterDataList>(this,data,R.layout.item_store_activities_enter_data_list){
            override fun convert(
                holder: UnicoViewsHolder?,
                item: StoreActEnterDataList?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.getView<CSStandardRowBlock>(R.id.item_store_activities_edl_date)?.eleStart()?.text = CSDateUtils.format(CSDateUtils.parse(item?.enrollTime,"yyyy-MM-dd HH:mm").time,"yyyy.MM.dd HH:mm:ss")
                holder?.getView<CSStandardRowBlock>(R.id.item_store_activities_edl_member)?.eleStart()?.text = item?.nickName?:""
                holder?.getView<CSStandardRowBlock>(R.id.item_store_activities_edl_member)?.eleEnd()?.text = item?.mobile?:""

                // The divider is hidden on the last row only.
                holder?.getView<View>(R.id.item_store_activities_edl_line)?.visibility = if(position == list.size -1) View.GONE else View.VISIBLE
            }

            override fun itemViewType(position: Int): Int {
                // The row type comes from each item's flagEmpty, not from the position.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context?): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@StoreActisEnterDataActivity)
            }

        }
  }

    override fun onRefresh() {
        // Resetting to page 1 makes onSAEnterData replace the list instead of appending to it.
        page = 1
        loadingMore = false
        presenter.activityEnterData(srcData?.id?:""
        ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollStartTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
        ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollEndTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
        ,page
        )
    }

    override fun onLoadMore() {
        // page is raised before the request, and onFailed lowers it again. If page 3 fails, page
        // goes back to 2, so the next load-more asks for 3 again.
        page++
        loadingMore = true
        presenter.activityEnterData(srcData?.id?:""
            ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollStartTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
            ,CSDateUtils.format(CSDateUtils.parse(srcData?.enrollEndTime,"yyyy-MM-dd HH:mm").time,"yyyy-MM-dd")
            ,page
        )
    }

    override fun layoutResId(): Int {
        return  R.layout.activity_store_activities_enter_data
    }

    override fun onSAEnterData(b: MutableList<StoreActEnterDataList>) {
        loadingHide()
        loadingMore = false
        // Called on success and in onFailed, so the list's refresh or load-more state always ends.
        actionRefreshCompleted(page,findViewById(R.id.asaed_content_list))
        // On page 1 the old rows, including any placeholder row, are dropped before the new batch
        // is added.
        if(page == 1 && data.isNotEmpty()){
            data.clear()
        }
        data.addAll(b)
        if(data.isEmpty()){
            // -1 marks the empty placeholder row
            data.add(StoreActEnterDataList(-1))
        }else{
            // Gets the size of the latest batch only, not the total row count.
            findViewById<CSXRecyclerView>(R.id.asaed_content_list).setNoMore(b.size)
        }
        findViewById<CSXRecyclerView>(R.id.asaed_content_list).adapter?.notifyDataSetChanged()
    }

    override fun onSAEnterDataExport() {
        loadingHide()
        // Reports only that the export request was accepted. The dialog points the user to the
        // download screen opened from the title's right element.
        CSDialogSingleBtnTip.with().message("\u5bfc\u51fa\u6570\u636e\u9700\u8981\u8017\u8d39\u65f6\u95f4\uff0c\u8bf7\u5728\u53f3\u4e0a\u89d2\u3010\u4e0b\u8f7d\u5bfc\u51fa\u6570\u636e\u3011\u67e5\u770b\u7ed3\u679c").center().show(supportFragmentManager)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page,findViewById(R.id.asaed_content_list))
        // Only a failed load-more changes page. A failed refresh leaves page at 1.
        if(loadingMore){
            loadingMore = false
            page--
        }
        CSToast.t(this,e.message)
    }


    companion object{
        /**
         * src is stored under "srcData", the key init reads.
         */
        fun obtain(c:Context,src:StoreActisListBean?) :Intent{
            return Intent(c,StoreActisEnterDataActivity::class.java)
                .putExtra("srcData",src)
        }
    }

}
