/*
 * Shows the courses covered by one course package as a refreshable list, and each row's booking
 * line depends on a subscribeRange mode passed in the launching intent. obtain builds the Intent
 * with the package id and mode, and init reads them back, sets the tip text, starts the first
 * fetch through PushPackageRangePresenter and installs an adapter given datas. The presenter's
 * answer lands in onRangeList, which refills datas in place and notifies the adapter. On error it
 * lands in onFailed instead, which leaves the rows as they were. Pull-to-refresh repeats the same
 * fetch, and loading more is switched off.
 */
package com.dorritix.gym.ui.work.porder.range

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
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

class PackageCalassRangeActivity : BaseActivityWrapperStandard(),
    IPushPackageClassRange, XRecyclerView.LoadingListener {

    // Rows shown by the adapter; it is the list handed to the adapter in init and is only cleared
    // and refilled in place, never reassigned.
    private var datas: ArrayList<PackaeDetailBean> = ArrayList()
    private var coursePackageId: String? = ""
    private val presenter = PushPackageRangePresenter()
    // Display mode from the intent: 3 shows remaining and total counts, 2 shows the bean's
    // per-session deduction, and any other value, including the default 0, shows a fixed cost of
    // 1.
    var subscribeRange: Int? = 0
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apol_title).setOnClickListener {
            finish()
        }
        // Attached before onRefresh issues the first request, so the presenter has this view to
        // report to.
        presenter.attach(this)
        // A missing coursePackageId extra leaves the field null, and onRefresh's toString() then
        // sends the text "null"; a missing subscribeRange becomes 0.
        coursePackageId = intent.getStringExtra("coursePackageId")
        subscribeRange = intent.getIntExtra("subscribeRange", 0)
        // Only pull-to-refresh is used, which fits the empty onLoadMore and the page value that
        // never changes.
        apsmc_card_list_pack_range.setLoadingMoreEnabled(false)
        apsmc_card_list_pack_range.setLoadingListener(this)
        // Mode 3 tells the user the listed courses and counts are fixed; every other mode says all
        // listed courses can be booked.
        if (subscribeRange!=3){
            tv_package_range_tip.setText("小贴士:以下课程均可预约")
        }else{
            tv_package_range_tip.setText("小贴士:以下课程和次数为固定值")
        }
        // The request starts before the adapter is set; onRangeList fills datas either way, and
        // its adapter?. call only notifies once an adapter exists.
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
                val picUrl =item?.thumb ?: ""
                // A null thumb falls back to an empty string so Uri.parse gets a value; iv_img!!
                // throws if the row layout lacks the image view.
                CSImageLoader.display(iv_img!!,Uri.parse(picUrl),R.mipmap.icon_placenholder_select_package_def,false, true,5)
                tv_name?.text = item?.courseTemplateName
                tv_type?.text = "操课类型 : "+ item?.courseTypeName
                when(subscribeRange){
                    3 -> {
                        // Builds 剩余 + surplusNum + 次/共useNum次, all green, with only the number
                        // enlarged; surplusNum "4" and useNum "10" give 剩余4次/共10次 with the 4 at
                        // 18sp, and null counts show as 0.
                        val sBuilderTip = SpannableStringBuilder()
                        val string_left = SpannableString("剩余")
                        string_left.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, string_left.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sBuilderTip.append(string_left)
                        val string_num = SpannableString(item?.surplusNum ?: "0")
                        string_num.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, string_num.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // AbsoluteSizeSpan(int) takes pixels, so 18sp is converted first.
                        val size = CSSysUtil.sp2px(this@PackageCalassRangeActivity,18f)
                        string_num.setSpan(AbsoluteSizeSpan(size), 0, string_num.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sBuilderTip.append(string_num)

                        val string_right = SpannableString("次/共${item?.useNum ?: "0"}次")
                        string_right.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, string_right.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sBuilderTip.append(string_right)

                        tv_rag?.text = sBuilderTip
                    }
                    2 -> {
                        var reservationTip = "预约消耗${item?.deductNum ?: "0"}次/节"
                        var sizeTip = SpannableString(reservationTip)
                        sizeTip.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, sizeTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val size = CSSysUtil.sp2px(this@PackageCalassRangeActivity,18f)
                        val spanSize = AbsoluteSizeSpan(size)
                        // The size span runs from just after 耗 up to the first 次, which is the
                        // deduction number: for deductNum 2 the text 预约消耗2次/节 has 耗 at index 3 and
                        // 次 at 5, so only index 4, the 2, is enlarged.
                        sizeTip.setSpan(spanSize, sizeTip.indexOf("耗") + 1, sizeTip.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_rag?.text = sizeTip
                    }
                    else -> {
                        // Same spans as mode 2 with a fixed deduction of 1, so the enlarged range
                        // is that 1.
                        var reservationTip = "预约消耗1次/节"
                        var sizeTip = SpannableString(reservationTip)
                        sizeTip.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, sizeTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val size = CSSysUtil.sp2px(this@PackageCalassRangeActivity,18f)
                        val spanSize = AbsoluteSizeSpan(size)
                        sizeTip.setSpan(spanSize, sizeTip.indexOf("耗") + 1, sizeTip.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_rag?.text = sizeTip }
                }
            }

            override fun itemViewType(position: Int): Int {
                // The view type is the bean's flagEmpty, which is what separates the -1
                // placeholder from real rows.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@PackageCalassRangeActivity)
            }
        }
    }

    // Never changed in this class, so actionRefreshCompleted always receives 1.
    private var page = 1
    // Ends the loading and refresh states first, then replaces rows only if a list arrived: null
    // keeps the current rows, three beans give three rows, an empty list gives one placeholder.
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

    // Ends the same loading and refresh states as onRangeList but leaves datas untouched, then
    // toasts the error message.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list_pack_range)
        CSToast.t(this, e.message)
    }

    override fun onLoadMore() {

    }

    // Shared by the first load in init and by pull-to-refresh: shows the loading indicator and
    // asks the presenter for this package's range list.
    override fun onRefresh() {
        loading()
        presenter.getPackageRange(coursePackageId.toString())
    }

    companion object {
        /**
         * The extra keys here must match the ones init reads, or init falls back to null and 0.
         */
        fun obtain(c: Context,coursePackageId: String?,subscribeRange: Int?): Intent {
            return Intent(c, PackageCalassRangeActivity::class.java)
                .putExtra("coursePackageId", coursePackageId)
                .putExtra("subscribeRange", subscribeRange)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_push_package_range
    }
}
