/*
 * Lists the courses of one course package with plain-text booking lines, following the same flow
 * as PackageCalassRangeActivity. obtain packs the package id and subscribeRange mode; init reads
 * them, sets the tip, starts the fetch and binds an adapter to datas. onRangeList or onFailed then
 * finishes each request. It differs in fetching through the presenter's getPackageDetail and in
 * writing row text without colour or size spans.
 */
package com.dorritix.gym.ui.work.porder.range

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.PackaeDetailBean
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

import kotlinx.android.synthetic.main.activity_push_package_range.*

class PushOrderPackageCalassRangeActivity : BaseActivityWrapperStandard(),
    IPushPackageClassRange,XRecyclerView.LoadingListener {

    // Handed to the adapter in init and only cleared and refilled in place afterwards.
    private var datas : ArrayList<PackaeDetailBean> = ArrayList()
    private var coursePackageId: String? = ""
    private val presenter = PushPackageRangePresenter()
    // Mode from the intent: 3 shows the included count, 2 the bean's per-session deduction, and
    // anything else, including the default 0, a cost of 1.
    var subscribeRange: Int? = 0
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apol_title).setOnClickListener {
            finish()
        }
        presenter.attach(this)
        coursePackageId = intent.getStringExtra("coursePackageId")
        subscribeRange = intent.getIntExtra("subscribeRange",0)
        apsmc_card_list_pack_range.setLoadingMoreEnabled(false)
        apsmc_card_list_pack_range.setLoadingListener(this)
        // Mode 3 says the courses and counts are fixed; other modes say all listed courses can be
        // booked.
        if (subscribeRange==3){
            tv_package_range_tip.setText("小贴士:以下课程和次数为固定值")
        }else{
            tv_package_range_tip.setText("小贴士:以下课程均可预约")
        }
        // Issued before the adapter is set; onRangeList fills datas either way and reaches the
        // adapter only through adapter?.
        onRefresh()
        this.apsmc_card_list_pack_range.layoutManager = LinearLayoutManager(this)
        this.apsmc_card_list_pack_range.adapter = object :
            UnicoRecyListEmptyAdapter<PackaeDetailBean>(this, datas, R.layout.item_order_package_class_range) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: PackaeDetailBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val iv_img = holder?.getView(R.id.item_iv_package_fm_img_range) as CSImageView?
                val tv_name = holder?.getView(R.id.item_tv_package_name_range) as CSTextView?
                val tv_type = holder?.getView(R.id.item_tv_package_type_range) as CSTextView?
                val tv_rag = holder?.getView(R.id.item_tv_package_rag_range) as CSTextView?
                val picUrl = item?.thumb ?: ""
                // A null thumb is parsed as an empty string; iv_img!! throws if the row layout
                // lacks the image view.
                CSImageLoader.display(iv_img!!,Uri.parse(picUrl),R.mipmap.icon_placenholder_select_package_def,false, true,5)
                tv_name?.text = item?.courseTemplateName
                tv_type?.text = "操课类型 : "+ item?.courseTypeName

                when (subscribeRange) {
                    3 -> {
                        // For useNum 10 this reads 包含10次, the count of sessions the package
                        // includes.
                        var reservationTip = "包含${item?.useNum}次"
                        tv_rag?.text = reservationTip
                    }
                    2 -> {
                        // No spans here: for deductNum 2 the row reads 预约消耗2次/节.
                        var reservationTip = "预约消耗${item?.deductNum}次/节"
                        tv_rag?.text = reservationTip
                    }
                    else -> {
                        var reservationTip = "预约消耗1次/节"
                        tv_rag?.text = reservationTip }
                }
            }

            override fun itemViewType(position: Int): Int {
                // The bean's flagEmpty is the view type, so the -1 placeholder is told apart from
                // real rows.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@PushOrderPackageCalassRangeActivity)
            }
        }
    }

    // Never changed here, so every refresh completion is reported with page 1.
    private var page = 1
    // Null keeps the current rows, an empty list becomes a single placeholder, and any other list
    // replaces the rows before the adapter is notified.
    override fun onRangeList(b: List<PackaeDetailBean>?) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list_pack_range)
        b?.let {
            if (this.datas.isNotEmpty()) {
                this.datas.clear()
            }
            this.datas.addAll(it)
            if (this.datas.isEmpty()) {
                // placeholder item that shows the empty view
                this.datas.add(PackaeDetailBean(-1))
            }
            apsmc_card_list_pack_range.adapter?.notifyDataSetChanged()
        }
    }

    // Clears the loading and refresh states but keeps the existing rows, then shows the error
    // message.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list_pack_range)
        CSToast.t(this, e.message)
    }

    override fun onLoadMore() {

    }

    // Uses getPackageDetail rather than getPackageRange; onRangeList and onFailed are the
    // callbacks this class implements for the answer.
    override fun onRefresh() {
        loading()
        presenter.getPackageDetail(coursePackageId.toString())
    }

    companion object {
        /**
         * Extra keys must match those read in init.
         */
        fun obtain(c: Context,coursePackageId: String?,subscribeRange: Int?): Intent {
            return Intent(c, PushOrderPackageCalassRangeActivity::class.java)
                .putExtra("coursePackageId", coursePackageId)
                .putExtra("subscribeRange", subscribeRange)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_push_package_range
    }
}
