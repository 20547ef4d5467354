/*
 * Shows the deposits of one store member as a pull-to-refresh list, with the member id passed in
 * through the Intent that obtain builds. Each time the screen resumes, onRefresh asks
 * MemberDepositPresenter for page 1, and the presenter answers through onLessonDepositList or
 * onFailed. Rows and the empty placeholder share the datas list, which the adapter reads directly,
 * so every change to datas is followed by notifyDataSetChanged. The header's right button opens
 * the deposit history screen for the same member.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.ui.work.porder.MemberDepositPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.activity_member_deposit_list.*

class MemberDepositListActivity : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener,
    IMemberDepositList {

    companion object {
        /**
         * Stores the id under the "storeMemberId" key, which init reads back; both places must use
         * the same key.
         */
        fun obtain(context: Context, storeMemberId: String): Intent {
            val intent = Intent(context, MemberDepositListActivity::class.java)
            intent.putExtra("storeMemberId", storeMemberId)
            return intent
        }
    }

    // Created with the activity and attached in init, so its results reach this screen through the
    // IMemberDepositList callbacks.
    private val presenter: MemberDepositPresenter = MemberDepositPresenter()

    // Backing list handed to the adapter by reference, so it is cleared and refilled in place
    // rather than replaced.
    private val datas: ArrayList<MemberDepositBean> = ArrayList()
    // Set to 1 by every refresh, and nothing increments it because loading more is disabled.
    private var page: Int = 1

    private var storeMemberId: String? = ""

    override fun layoutResId(): Int {
        return R.layout.activity_member_deposit_list
    }

    override fun init() {
        // Attaches before onResume can trigger the first request, so the presenter has a view to
        // answer to.
        presenter.attach(this)
        storeMemberId = intent.getStringExtra("storeMemberId")
        cs_header.leftImage()!!.setOnClickListener {
            finish()
        }
        cs_header!!.centerTitle()!!.text = "定金"

        // The right header element gets both its label and its click handler only when rightEle
        // returns a view.
        cs_header.rightEle()?.let {
            it.text = "历史定金"
        }
        cs_header.rightEle()?.let {
            it.setOnClickListener {
                startActivity(
                    MemberDepositHistoryListActivity.obtain(
                        this,
                        storeMemberId.toString()
                    )
                )
            }
        }

        setupContentList()
    }

    override fun onResume() {
        super.onResume()
        // Shows the loading indicator and refetches on every resume, so returning from the history
        // screen shows fresh data.
        loading()
        onRefresh()
    }

    private fun setupContentList() {
        cs_deposit_list.setPullRefreshEnabled(true)
        cs_deposit_list.setLoadingListener(this)
        // Loading more is switched off, which leaves onLoadMore empty and keeps the list to a
        // single page.
        cs_deposit_list.setLoadingMoreEnabled(false)
        cs_deposit_list.layoutManager = LinearLayoutManager(this)
        cs_deposit_list.adapter =
            object : UnicoRecyListEmptyAdapter<MemberDepositBean>(
                this,
                datas,
                R.layout.item_member_deposit_list
            ) {
                override fun convert(
                    h: UnicoViewsHolder?,
                    item: MemberDepositBean?,
                    p: Int,
                    ps: MutableList<Any>?
                ) {
                    val cs_item_meb_deposit_price =
                        h?.getView(R.id.tv_item_meb_deposit_price) as CSTextView?

                    val cs_item_meb_deposit_purpose =
                        h?.getView(R.id.tv_item_meb_deposit_purpose) as CSTextView?
                    val cs_item_meb_deposit_advance_time =
                        h?.getView(R.id.tv_item_meb_deposit_advance_time) as CSTextView?
                    val cs_item_meb_deposit_more_btn =
                        h?.getView(R.id.tv_item_meb_deposit_more_btn) as CSTextView?

                    val itemBotLayout =
                        h?.getView(R.id.ll_item_meb_deposit_bot) as CSLinearLayout?

                    val itemMoreBtnLayout =
                        h?.getView(R.id.ll_item_meb_deposit_more_btn) as CSLinearLayout?

                    val cs_item_meb_deposit_more_remarks =
                        h?.getView(R.id.tv_item_meb_deposit_more_remarks) as CSTextView?

                    val statusIcon =
                        h?.getView(R.id.fl_item_meb_deposit_icon) as CSImageView?


                    cs_item_meb_deposit_price?.let {
                        // Builds the price text, using 0.0 when the item or its amount is null.
                        val num =
                            "¥" + CSSysUtil.formatNum(item?.amount ?: 0.0, 2, false, true)

                        val span: SpannableString =
                            SpannableString(num)

                        val size = CSSysUtil.sp2px(this@MemberDepositListActivity, 14.toFloat())
                        val sizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(size)
                        // Only the span from 0 to 1, the leading ¥ sign, gets the absolute 14sp
                        // size; the digits keep the size set by the layout.
                        span.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        cs_item_meb_deposit_price.text =
                            span
                    }

                    cs_item_meb_deposit_purpose?.let {

                        // The call binds tighter than the plus sign, so only the label is changed:
                        // a null label becomes empty, and "A,B" becomes "A / B" after the prefix.
                        val purposeStr =
                            "用途说明：" + item?.supportGoodsLabel.let { s -> s ?: "" }
                                .replace(",", " / ")
                        val span: SpannableString =
                            SpannableString(purposeStr)

                        cs_item_meb_deposit_purpose.text = span
                    }

                    cs_item_meb_deposit_advance_time?.let {

                        val advanceStr =
                            "预交时间：" + item?.createTime

                        cs_item_meb_deposit_advance_time.text = advanceStr
                    }

                    itemBotLayout?.let {
                        // The bottom remarks area is hidden when the remarks are null or empty and
                        // shown otherwise.
                        itemBotLayout.visibility = if (item?.remarks.isNullOrEmpty())
                            View.GONE else View.VISIBLE
                    }

                    cs_item_meb_deposit_more_remarks?.let {

                        cs_item_meb_deposit_more_remarks.text =
                            "备注：" + item?.remarks

                    }

                    // Recycled rows start collapsed, with the expand icon, on every bind, whatever
                    // state a previous item left.
                    itemMoreBtnLayout?.visibility = View.GONE
                    cs_item_meb_deposit_more_btn?.let {
                        //右侧部分
                        cs_item_meb_deposit_more_btn.setCompoundDrawables(
                            null, null,
                            rdr(R.mipmap.icon_member_deposit_expand), null
                        )
                    }

                    // A new listener is set on each bind, so it always acts on the views of the
                    // row being bound.
                    cs_item_meb_deposit_more_btn?.let {
                        //设置点击事件
                        cs_item_meb_deposit_more_btn.setOnClickListener {

                            itemMoreBtnLayout?.let {
                                itemMoreBtnLayout.visibility =
                                    if (itemMoreBtnLayout.visibility == View.VISIBLE) View.GONE
                                    else
                                        View.VISIBLE
                            }

                            // The icon follows the state just set: collapse icon while the details
                            // are visible, expand icon once they are hidden again.
                            if (itemMoreBtnLayout?.visibility == View.VISIBLE)
                                cs_item_meb_deposit_more_btn.setCompoundDrawables(
                                    null, null,
                                    rdr(R.mipmap.icon_member_deposit_collapse), null
                                )
                            else
                                cs_item_meb_deposit_more_btn.setCompoundDrawables(
                                    null, null,
                                    rdr(R.mipmap.icon_member_deposit_expand), null
                                )
                        }
                    }


                    // Statuses 0, 1 and 2 each have their own icon; any other value, including a
                    // null item or status, shows the refunded icon.
                    when (item?.usedStatus) {
                        0 -> {
                            statusIcon?.setBackgroundResource(R.mipmap.icon_member_deposit_not_used)
                        }
                        1 -> {
                            statusIcon?.setBackgroundResource(R.mipmap.icon_member_deposit_used)
                        }
                        2 -> {
                            statusIcon?.setBackgroundResource(R.mipmap.icon_member_deposit_use)
                        }
                        else -> {
                            statusIcon?.setBackgroundResource(R.mipmap.icon_member_deposit_refunded)
                        }
                    }


                }

                override fun itemViewType(position: Int): Int {
                    // Each row's flagEmpty becomes its view type, which lets the adapter tell the
                    // placeholder row apart from real deposits.
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(
                        context, R.mipmap.icon_member_deposit_empty,
                        "该会员无定金"
                    )
                }
            }
    }

    // Always asks for page 1; the answer replaces the list in onLessonDepositList.
    override fun onRefresh() {
        page = 1
        presenter.getDepositList(
            storeMemberId.toString(),
            page
        )
    }

    override fun onLoadMore() {

    }

    // Hides the loading indicator and ends the pull-refresh animation before the data is touched.
    override fun onLessonDepositList(b: List<MemberDepositBean>?) {
        loadingHide()
        actionRefreshCompleted(page, cs_deposit_list)
        // On page 1 the old rows are cleared first, so a refresh never appends duplicates.
        if (page == 1 && datas.isNotEmpty())
            datas.clear()
        b?.let {
            datas.addAll(it)
        }
        when {
            // With no deposits, one placeholder bean built from -1 is added, so the adapter still
            // has a row in which to show the empty view.
            datas.isEmpty() -> {
                datas.add(MemberDepositBean(-1))
            }
            else -> {
                // Passes the size of the latest batch, or 0 for a null response, so the list can
                // decide whether more data exists.
                cs_deposit_list.setNoMore(b?.size ?: 0)
            }
        }
        cs_deposit_list.adapter?.notifyDataSetChanged()
    }

    // Stops the loading and refresh indicators and shows the error message; datas is left as it
    // was, so earlier rows stay on screen.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, cs_deposit_list)
        CSToast.t(this, e.message)
    }

}
