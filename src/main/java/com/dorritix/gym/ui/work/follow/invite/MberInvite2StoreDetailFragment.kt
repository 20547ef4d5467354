/*
 * Shows a paged list of invite-to-store records for the request held in buffer, marking each row
 * by whether the member has come in, has a new store time, or has not come yet. The request comes
 * from the fragment arguments or from setupOvBuffer. onRefresh and onLoadMore set its page number
 * and pass it to the presenter, whose answer arrives in onInviteStoreRecord; that method fills
 * datas and refreshes the list. The adapter reads datas and isDatePeriod, and when the query spans
 * a period it adds each row's date and moves the store time under it.
 */
package com.dorritix.gym.ui.work.follow.invite

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.ui.work.follow.detail.BaseFollowUpDetailFragment
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreRecordList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSVerticalDashLine
import com.dorritix.gym.widget.datepicker.CSDateUtils

class MberInvite2StoreDetailFragment : BaseFollowUpDetailFragment(), IFUInvite2StoreRecordList {

    companion object {
        /**
         * Stores the request under the "buffer" key, which initView reads back the first time it
         * runs.
         */
        fun instance(buffer: ReqMshipInviteStoreRecordList): MberInvite2StoreDetailFragment {
            return MberInvite2StoreDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("buffer", buffer)
                }
            }
        }
    }

    /**
     * Paged request whose pageNum is set before each load; its startTime and endTime also decide
     * isDatePeriod.
     */
    private var buffer: ReqMshipInviteStoreRecordList? = null

    /**
     * Rows handed to the adapter at construction, so changes here appear on screen only after
     * notifyDataSetChanged.
     */
    private val datas = arrayListOf<MDFollowUpBean>()

    override fun initView() {
        super.initView()
        // Arguments are read only while no buffer is set, so a request given earlier through
        // setupOvBuffer is kept; with no argument an empty request is used.
        if (buffer == null) {
            buffer = arguments?.getParcelable("buffer") ?: ReqMshipInviteStoreRecordList()
            // True only when start and end differ, so a query whose start equals its end counts as
            // a single period.
            isDatePeriod = buffer?.startTime != buffer?.endTime
        }
    }

    override fun data() {
        // Loads once; setupOvBuffer clears isLoaded to force a reload.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter = object : UnicoRecyListEmptyAdapter<MDFollowUpBean>(
        context, datas, R.layout.item_fm_mber_followup_detail_t1
    ) {

        override fun convert(holder: UnicoViewsHolder?, item: MDFollowUpBean?, position: Int, payloads: MutableList<Any>) {
            val line = holder?.getView<CSVerticalDashLine>(R.id.item_fm_mber_followup_detail_t0_dash)
            val date = holder?.getView<CSTextView>(R.id.item_fm_mber_followup_detail_t0_date)
            val datePrefix = holder?.getView<CSImageView>(R.id.item_fm_mber_followup_detail_t0_prefix)
            val instoreTime = holder?.getView<CSTextView>(R.id.item_followup_detail_t1_instore_time)
            val instoreTimeContainer = holder?.getView<FrameLayout>(R.id.item_followup_detail_t1_instore_time_container)
            val instoreTimePrefix = holder?.getView<CSImageView>(R.id.item_followup_detail_t1_prefix)//时间字段前缀
            val status = holder?.getView<CSImageView>(R.id.item_fm_mber_followup_detail_t1_badge)
            val mber = holder?.getView<CSStandardRowBlock>(R.id.item_fm_mber_followup_detail_t0_nickname)
            val info = holder?.getView<CSTextView>(R.id.item_fm_mber_followup_detail_t0_info0)
            // The dashed line is hidden only when the adapter list has no entries.
            line?.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
            date?.visibility = if (isDatePeriod) View.VISIBLE else View.GONE
            datePrefix?.visibility = if (isDatePeriod) View.VISIBLE else View.GONE

            instoreTimePrefix?.visibility = if (!isDatePeriod) View.VISIBLE else View.GONE
            instoreTimeContainer?.also {
                val p = it.layoutParams as? ConstraintLayout.LayoutParams
                // Rows are recycled, so each branch sets both start constraints. In a period the
                // time container lines up under the date container and -1 clears startToEnd;
                // otherwise it follows the prefix icon with a 12dp margin.
                if (isDatePeriod) {
                    p?.apply {
                        startToStart = R.id.item_fm_mber_followup_detail_t0_date_container
                        startToEnd = -1
                        leftMargin = 0
                    }
                } else {
                    p?.apply {
                        startToStart = -1
                        startToEnd = R.id.item_followup_detail_t1_prefix
                        leftMargin = CSSysUtil.dp2px(context, 12f)
                    }
                }
                // Assigning layoutParams again makes the view apply the changed constraints.
                it.layoutParams = p
            }

            instoreTime?.text = SpannableString(
                "${rstr(R.string.mber_invite2_store_detail_instore_time)}: ${
                    item?.toStoreTime ?: ""
                }"
            )

            mber?.eleStart()?.text = item?.memberNickname()

            // Reformats createTime from the server pattern into a year-month-day label, shown only
            // for a period query.
            if (isDatePeriod && date != null) {
                date.text = CSDateUtils.format(
                    CSDateUtils.parse(item?.createTime ?: "", "yyyy-MM-dd HH:mm:ss").time,
                    "yyyy年M月d日"
                )
            }
            // A toStoreStatus of 2 takes priority over newToStoreTime. Only when neither applies
            // is the badge hidden and the not-in-store text shown at the row end.
            if (item?.toStoreStatus == 2) {
                status?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.icon_mber_followup_detail_t1_instore)
                }
                //已入店
                mber?.eleEnd()?.text = ""
            } else if (!item?.newToStoreTime.isNullOrEmpty()) {
                status?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.icon_mber_followup_detail_t1_time_update)
                }
                mber?.eleEnd()?.text = ""
            } else {
                status?.visibility = View.GONE
                mber?.eleEnd()?.text = rstr(R.string.mber_invite2_store_detail_uninstore)
            }

            // The registering person always comes first. A second line follows with the sign time
            // for status 2, or the new store time in the primary colour, or nothing.
            val sb = SpannableStringBuilder()
            sb.append(rstr(R.string.mber_invite2_store_detail_reg_person))
                .append(": ")
                .append(item?.userName ?: "")
            if (item?.toStoreStatus == 2) {
                sb.append("\n")
                    .append(rstr(R.string.mber_invite2_store_detail_sign_time))
                    .append(": ")
                    .append(item?.toQdTime ?: "")
            } else if (!item?.newToStoreTime.isNullOrEmpty()) {
                val newInstoreStr = "${rstr(R.string.followup_detail_t0_new_invite_instore)}: ${
                    CSDateUtils.format(
                        CSDateUtils.parse(item?.newToStoreTime ?: "", "yyyy-MM-dd HH:mm:ss").time,
                        "yyyy-MM-dd HH:mm"
                    )
                }"
                sb.append("\n")
                    .append(SpannableString(newInstoreStr).also {
                        // The colour span covers the whole new-store-time string, including its
                        // label.
                        it.setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
            }
            info?.text = sb
        }

        override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MDFollowUpBean?, position: Int) {
            // Opens the record detail for the tapped item with request code 21200.
            startActivityForResult(Invite2StoreRecordDetail.obtain(context, false, invitedDetailInfo = item), 21200)
        }

        // Each entry's flagEmpty is its view type, so the MDFollowUpBean(-1) entry added for an
        // empty result can use a different type than real rows.
        override fun itemViewType(position: Int): Int {
            return list[position].flagEmpty
        }

        override fun emptyView(context: Context): FrameLayout {
            return CSSysUtil.attachListEmptyView(requireContext())
        }
    }

    /**
     * Swaps in a new request, marks the data as not loaded and recomputes isDatePeriod. It loads
     * now only if the fragment is prepared and visible; otherwise the cleared isLoaded lets a
     * later data() call load.
     */
    fun setupOvBuffer(buffer: ReqMshipInviteStoreRecordList?) {
        this.buffer = buffer
        isLoaded = false
        this.isDatePeriod = buffer?.startTime != buffer?.endTime
        if (isFmPreparedAndVisible) {
            data()
        }
    }

    override fun onInviteStoreRecord(b: List<MDFollowUpBean>?) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        // Page 1 replaces the old rows, so a refresh does not append to stale data; later pages
        // append.
        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        b?.apply {
            datas.addAll(b)
        }
        // With no rows at all, one MDFollowUpBean(-1) entry is added. Otherwise setNoMore gets
        // this page's size, which is 0 when b is null.
        if (datas.isEmpty()) {
            datas.add(MDFollowUpBean(-1))
        } else {
            mListView()?.setNoMore(b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // Resets paging to 1; nothing is requested while buffer is null.
        curPage = 1
        buffer?.pageNum = curPage
        buffer?.also {
            presenter.invite2StoreRecordList(it)
        }
    }

    override fun onLoadMore() {
        // The page is advanced before the request, so onInviteStoreRecord sees a curPage above 1
        // and appends.
        curPage += 1
        buffer?.pageNum = curPage
        buffer?.also {
            presenter.invite2StoreRecordList(it)
        }
    }
}
