/*
 * Shows a store member's deposit history as a pull-to-refresh list. The caller builds the launch
 * Intent with obtain, and init attaches the presenter, reads the member id and wires the header
 * and list. Each onResume shows loading and calls onRefresh, which asks the presenter for
 * deposits. The presenter answers through onLessonDepositList or onFailed. Results go into datas,
 * the list the adapter reads, and an empty result is replaced by one placeholder bean so the list
 * still has a row to show.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_member_deposit_list.*

class MemberDepositHistoryListActivity : BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener, IMemberDepositList {

    companion object {
        /**
         * The extra key must match the one read back in init, or storeMemberId arrives as null.
         */
        fun obtain(context: Context, storeMemberId: String): Intent {
            return Intent(context, MemberDepositHistoryListActivity::class.java)
                .putExtra("storeMemberId", storeMemberId)
        }
    }
    // It is attached in init before any request is made, so its callbacks can reach this activity.
    private val presenter = MemberDepositPresenter()
    // The adapter holds this same list, so every change here must be followed by
    // notifyDataSetChanged to show up.
    private val datas = ArrayList<MemberDepositBean>()

    // Only ever set to 1, because loading more is disabled; it is still passed to
    // actionRefreshCompleted.
    private var page = 1
    // getStringExtra gives null when the extra is absent, and onRefresh then sends the text "null"
    // through toString.
    private var storeMemberId: String? = ""
    override fun layoutResId(): Int = R.layout.activity_member_deposit_list

    override fun init() {
        presenter.attach(this)

        storeMemberId = intent.getStringExtra("storeMemberId")

        cs_header.leftImage()!!.setOnClickListener {
            finish()
        }

        cs_header!!.centerTitle()!!.text = "历史定金"
        setupContentList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list is fetched again after leaving and
        // coming back.
        loading()
        onRefresh()
    }

    private fun setupContentList() {
        cs_deposit_list.setPullRefreshEnabled(true)
        cs_deposit_list.setLoadingListener(this)
        // With loading more off, onLoadMore is never triggered and each fetch uses page 1.
        cs_deposit_list.setLoadingMoreEnabled(false)
        cs_deposit_list.layoutManager = LinearLayoutManager(this)
        cs_deposit_list.adapter =
            object : UnicoRecyListEmptyAdapter<MemberDepositBean>(this, datas, R.layout.item_member_deposit_list) {
                // Binds one row. Each safe cast yields null when the view is missing or of another
                // type, and every use below is null-guarded, so that part is skipped.
                override fun convert(holder: UnicoViewsHolder?, item: MemberDepositBean?, position: Int, payloads: MutableList<Any>?) {

                    val tv1 = holder?.getView(R.id.tv_item_meb_deposit_price) as? CSTextView
                    val tv2 = holder?.getView(R.id.tv_item_meb_deposit_purpose) as? CSTextView
                    val tv3 = holder?.getView(R.id.tv_item_meb_deposit_advance_time) as? CSTextView
                    val tv4 = holder?.getView(R.id.tv_item_meb_deposit_more_btn) as? CSTextView
                    val ll1 = holder?.getView(R.id.ll_item_meb_deposit_bot) as? CSLinearLayout
                    val ll2 = holder?.getView(R.id.ll_item_meb_deposit_more_btn) as? CSLinearLayout
                    val tv5 = holder?.getView(R.id.tv_item_meb_deposit_more_remarks) as? CSTextView
                    val iv1 = holder?.getView(R.id.fl_item_meb_deposit_icon) as? CSImageView

                    val tv6 = holder?.getView(R.id.tv_item_meb_deposit_more_order_num) as? CSTextView
                    val ll3 = holder?.getView(R.id.ll_item_meb_deposit_more_order_num) as? CSLinearLayout
                    val tv7 = holder?.getView(R.id.tv_item_meb_deposit_more_order_use_time) as?CSTextView
                    val tv8 = holder?.getView(R.id.tv_mine_deposit_list_history_order_btn) as? CSTextView

                    tv1?.let {
                        var content = SpannableString("¥" + CSSysUtil.formatNum(item?.amount?:0.0,2,false,true))
                        // The span covers only index 0 to 1, which enlarges just the currency
                        // sign. The grey colour below covers the whole string.
                        content.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MemberDepositHistoryListActivity, 14F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val greyColor = ResourcesCompat.getColor(context.resources, R.color.grey_8d8b93, null)
                        content.setSpan(ForegroundColorSpan(greyColor), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        it.text = content
                    }

                    tv2?.let {
                        // Commas in the label become " / ", so "a,b" shows as "a / b". A null
                        // label shows nothing after the prefix.
                        val content = SpannableString("用途说明：${item?.supportGoodsLabel?.replace(",", " / ")?:""}")
                        it.text = content
                    }

                    tv3?.let {
                        it.text = "预交时间：${item?.createTime}"
                    }
                    //remarks
                    tv5?.let {
                        // Hides the remarks line when remarks are null or empty. Its text is still
                        // set just below.
                        it.visibility = if (item?.remarks.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    tv5?.let {
                        it.text = "备注：${item?.remarks}"
                    }

                    tv6?.text = "使用订单：${item?.usedOrderId}"

                    // Status 1 shows the used icon, the order-number row and the usage time.
                    // Status 3 shows the refunded icon, hides the order row and shows updateTime.
                    // Any other value, null included, hides all three. Rows are recycled, so each
                    // branch sets every visibility itself.
                    when (item?.usedStatus) {
                        1 -> {
                            ll1?.visibility = View.VISIBLE
                            iv1?.setBackgroundResource(R.mipmap.icon_member_deposit_used)
                            ll3?.visibility = View.VISIBLE
                            tv7?.let {
                                it.text = "使用时间：${item?.usedTime}"
                                it.visibility = View.VISIBLE
                            }
                        }
                        3 -> {
                            ll1?.visibility = View.VISIBLE
                            iv1?.setBackgroundResource(R.mipmap.icon_member_deposit_refunded)
                            ll3?.visibility = View.GONE
                            tv7?.let {
                                it.text = "退款时间：${item?.updateTime}"
                                it.visibility = View.VISIBLE
                            }
                        }
                        else -> {//normal
                            ll1?.visibility = View.GONE
                            ll3?.visibility = View.GONE
                            tv7?.visibility = View.GONE
                        }
                    }
                    tv8?.let {
                        it.setOnClickListener {
                            // Copies the used order id, or an empty string when it is null, and
                            // shows the toast only in the copy callback.
                            CSSysUtil.copyChar2Clipboard(this@MemberDepositHistoryListActivity, item?.usedOrderId?:"") {
                                CSToast.t(this@MemberDepositHistoryListActivity, rstr(R.string.final_toast_copy_clipboard_completed))
                            }
                        }
                    }

                    // Every bind collapses the details and resets the arrow to the expand icon
                    // before the click listener can swap it.
                    ll2?.visibility = View.GONE
                    tv4?.setCompoundDrawables(
                        null,
                        null,
                        rdr(R.mipmap.icon_member_deposit_expand),
                        null
                    )
                    tv4?.let {
                        it.setOnClickListener {
                            // Flips the details' visibility first, then picks the arrow from the
                            // new state: collapse icon when open, expand icon when closed.
                            ll2?.visibility = if (ll2?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            if (ll2?.visibility == View.VISIBLE) tv4.setCompoundDrawables(
                                null,
                                null,
                                rdr(R.mipmap.icon_member_deposit_collapse),
                                null
                            ) else tv4.setCompoundDrawables(
                                null,
                                null,
                                rdr(R.mipmap.icon_member_deposit_expand),
                                null
                            )
                        }
                    }
                }
                // Gives each row its type from the bean's flagEmpty value, so a row's type depends
                // on its data and not on its position.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                //first item view with empty image
                override fun emptyView(c: Context): FrameLayout {
                    // Builds the placeholder view with an icon and a message for a member with no
                    // deposits.
                    return CSSysUtil.attachListEmptyView(context, R.mipmap.icon_member_deposit_empty, "该会员无历史定金")
                }
            }
         }

    override fun onRefresh() {
        // Resets to the first page so onLessonDepositList replaces the rows instead of appending.
        page = 1
        presenter.getDepositList(storeMemberId.toString(), 2)
    }

    // Left empty because loading more is switched off in setupContentList.
    override fun onLoadMore() {
    }

    // Hides loading, ends the refresh, and on page 1 clears the old rows before appending. If
    // nothing remains, one MemberDepositBean(-1) is added so the adapter always has a row. For
    // example, a null result on page 1 leaves exactly that single placeholder.
    override fun onLessonDepositList(b: List<MemberDepositBean>?) {
        loadingHide()
        actionRefreshCompleted(page, cs_deposit_list)
        if (page == 1) {
            if (datas.isNotEmpty()) datas.clear()
        }
        b?.let { datas.addAll(it) }
        if (datas.isEmpty()) {
            datas.add(MemberDepositBean(-1))
        }
        cs_deposit_list.adapter?.notifyDataSetChanged()
    }

    // Leaves existing rows as they are, stops the loading and refresh indicators, and shows the
    // error message as a toast.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, cs_deposit_list)
        CSToast.t(this, e.message)
    }
}
