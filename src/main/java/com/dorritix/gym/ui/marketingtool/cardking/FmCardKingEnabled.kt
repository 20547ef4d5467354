/*
 * Shows an active experience card's details and a paged list of its claim records, and lets the
 * user take the card offline. initView reads the card passed through instance(), builds the styled
 * texts, wires the offline switch and list, then loads page 1. Both the offline call and the list
 * loads report back through the same presenter callbacks, so offlinePending tells onFailed which
 * request failed. A successful offline asks StoreCardKingOverviewActivity, if that is the host, to
 * reload.
 */
package com.dorritix.gym.ui.marketingtool.cardking

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataListBean
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingData
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingEnterData
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingOffline
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.span.CSSpanLinearGradientFont
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.fragment_store_cardking_enabled.*

class FmCardKingEnabled : BaseKtLazyWithHiddenFragment(),
    IStoreCardKingOffline,
    IStoreCardKingEnterData, XRecyclerView.LoadingListener {

    // Card passed in by instance(); null when the argument is missing, and the texts then fall
    // back to empty, "0" or the long-term wording.
    private var srcData: StoreCardKingOverviewBean? = null

    companion object {
        /**
         * Stores the card under the "src" key that initView reads back.
         */
        fun instance(b: StoreCardKingOverviewBean?): FmCardKingEnabled {
            val ins = FmCardKingEnabled()
            val req = Bundle()
            req.putParcelable("src", b)
            ins.arguments = req
            return ins
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_store_cardking_enabled


    override fun initView() {
        presenter.attach(this)
        // presenter, req and data are property initializers, so they exist before this runs even
        // though they are declared further down.
        srcData = arguments?.getParcelable("src")
        req.cardId = srcData?.experienceCardId
        setupContent()


        block_mchd_container.setOnClickListener {
            startActivity(StoreCardKingDataActivity.obtain(requireContext()))
        }
    }


    // Attached in initView; it answers through onCardKingEnterData, onCardKingOffline and
    // onFailed.
    private val presenter = MarketingPresenter()
    // Shared paging request: cardId is set once in initView, while pageNum is reset by onRefresh
    // and changed by onLoadMore and onFailed.
    private val req = ReqMarketingStoreCardKingData()
    // Set just before the offline request is sent and cleared by whichever callback answers, so
    // onFailed can restore the switch instead of rolling back the page.
    private var offlinePending = false

    // Fills every text view from srcData and sets up the switch and list, then starts the first
    // load.
    private fun setupContent() {
        val info = SpannableStringBuilder()
        val infoTop = SpannableString(srcData?.cardName ?: "")
        infoTop.setSpan(
            AbsoluteSizeSpan(
                CSSysUtil.sp2px(
                    requireContext(), 13f
                )
            ), 0, infoTop.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        info.append(infoTop)
        info.append("\n")
        // Store name goes on a second line at the default size, under the 13sp card name.
        info.append(CSLocalRepo.curStoreName())
        fm_sce_card_store_name.text = info

        val content = SpannableStringBuilder()
        val contentTop = SpannableString("体验有效天数")
        contentTop.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 16f)),
            0,
            contentTop.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.append(contentTop)

        // The day count gets a white-to-gold gradient, 62sp and bold, and follows the 16sp label
        // with no separator.
        val contentStyle = SpannableString(srcData?.day ?: "0")
        val contentStyleStart = this.rcolor(R.color.color_white)
        val contentStyleEnd = Color.parseColor("#FFDD93")
        val contentSpan = CSSpanLinearGradientFont(contentStyleStart, contentStyleEnd)
        contentStyle.setSpan(contentSpan, 0, contentStyle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentStyle.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 62f)),
            0,
            contentStyle.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentStyle.setSpan(
            StyleSpan(Typeface.BOLD),
            0, contentStyle.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.append(contentStyle)

        content.append("\n")

        // Only a restricted card shows a date range, with hyphens turned into dots; a missing
        // start or end time leaves that side of the range empty.
        val contentBottom = if (srcData?.restricted == true) {
            val contentBottomText =
                "有效期: ${srcData?.startTime?.replace("-", ".") ?: ""}-${srcData?.endTime?.replace(
                    "-",
                    "."
                ) ?: ""}"
            SpannableString(contentBottomText)
        } else {
            val contentBottomText = "有效期: 长期"
            SpannableString(contentBottomText)
        }
        content.append(contentBottom)
        fm_sce_card_info.text = content

        // Falls back to the placeholder word when rack is null or empty.
        fm_sce_card_description.text =
            if (srcData?.rack.isNullOrEmpty() == true)
                "无"
            else
                srcData?.rack ?: ""

        block_mchd_history_total_share.text = srcData?.formatStyleHistoryData(
            requireContext(),
            rstr(R.string.main_work_marketing_kingcard_history_total_share),
            (srcData?.shareTimes ?: 0).toString()
        ) ?: ""

        block_mchd_history_total_enable.text = srcData?.formatStyleHistoryData(
            requireContext(),
            rstr(R.string.main_work_marketing_kingcard_history_total_enable),
            (srcData?.receiveTimes ?: 0).toString()
        ) ?: ""


        // Switching off asks for confirmation before taking the card offline
        fm_sce_card_offline_switch.setOnCheckedChangeListener { s, b ->

            if (!b) {
                // Cancelling sets the switch back on; that re-enters this listener with true, so
                // no second dialog opens.
                val dialog = CSDialogStandard.with().message("下线后无法重新启用，需重新创建，确定继续吗？").center().cancel(false)
                    .bleft(rstr(R.string.btn_cancel)) { d, _, _ ->
                        s.isChecked = true
                        d.dismiss()
                    }
                    .bright(rstr(R.string.btn_confirm)) { d, _, _ ->
                        d.dismiss()
                        // The switch stays off while the request runs; onFailed turns it back on
                        // if the request fails.
                        loading()
                        offlinePending = true
                        presenter.cardkingOffline(srcData?.experienceCardId ?: "")
                    }
                dialog.show(childFragmentManager)
            }
        }

        fm_sce_card_immediate_data_list.layoutManager =
            LinearLayoutManager(requireContext())
        // Only load-more is enabled, so onRefresh is called directly below for the first page.
        fm_sce_card_immediate_data_list.setPullRefreshEnabled(false)
        fm_sce_card_immediate_data_list.setLoadingListener(this)
        // Binds data by reference, so the callbacks change that list and then call
        // notifyDataSetChanged.
        fm_sce_card_immediate_data_list.adapter =
            object : UnicoRecyAdapter<StoreCardKingDataListBean>(
                requireContext(),
                data,
                R.layout.item_store_cardking_realtime_enter_data_list
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: StoreCardKingDataListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Each row shows the claim time on the left and the member's mobile number on
                    // the right.
                    val left = holder?.getView(R.id.item_store_cardking_ov_enter_data_left) as CSTextView?
                    val end = holder?.getView(R.id.item_store_cardking_ov_enter_data_end) as CSTextView?

                    left?.text = item?.createTime ?: ""
                    end?.text = item?.memberMobile ?: ""

                }
            }
        onRefresh()

    }


    // Clears the pending flag before asking the host to reload.
    override fun onCardKingOffline() {
        this.loadingHide()
        offlinePending = false
        // Only that host activity has reload(); any other host just loses the spinner.
        if (requireActivity() is StoreCardKingOverviewActivity) {
            (requireActivity() as StoreCardKingOverviewActivity).reload()
        }
    }


    // Backing list of the adapter; holds one placeholder row when nothing has been loaded.
    private val data = arrayListOf<StoreCardKingDataListBean>()

    // Page 1 replaces the list and later pages append to it. After a refresh the list is rebuilt
    // from the new page, or holds only the placeholder if that page was empty.
    override fun onCardKingEnterData(b: MutableList<StoreCardKingDataListBean>) {
        actionRefreshCompleted(
            req.pageNum,
            fm_sce_card_immediate_data_list
        )
        if (req.pageNum == 1 && data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(b)
        // A placeholder with -1 keeps the list from being blank; setNoMore is then not called.
        if (data.isEmpty()) {
            // Placeholder item shown when there is no data
            data.add(StoreCardKingDataListBean(-1))
        } else {
            fm_sce_card_immediate_data_list.setNoMore(b.size)
        }
        fm_sce_card_immediate_data_list.adapter?.notifyDataSetChanged()
    }

    // One failure path for both request kinds: the offline flag is checked first, and only
    // otherwise is the page rolled back.
    override fun onFailed(e: Throwable, code: Int) {
        this.loadingHide()
        if (offlinePending) {
            offlinePending = false
            fm_sce_card_offline_switch.isChecked = true
        } else if (req.pageNum > 1) {
            req.pageNum -= 1
            fm_sce_card_immediate_data_list.loadMoreComplete()
        }
        CSToast.t(requireContext(), e.message)
    }


    // Resetting pageNum to 1 makes onCardKingEnterData clear the old rows.
    override fun onRefresh() {
        req.pageNum = 1
        presenter.cardkingEnterData(req)
    }

    // pageNum goes up before the request; onFailed takes it back down if the load fails.
    override fun onLoadMore() {
        req.pageNum += 1
        presenter.cardkingEnterData(req)
    }

    // Left empty; loading starts from initView through onRefresh.
    override fun data() {
    }

}
