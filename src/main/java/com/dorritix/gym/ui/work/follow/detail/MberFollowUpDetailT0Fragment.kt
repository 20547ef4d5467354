/*
 * Shows a paged list of follow-up records, with a status badge, info text and next follow date on
 * each row. A request buffer comes from the fragment arguments or from setupOvBuffer. onRefresh
 * and onLoadMore write the page number into that buffer and pick a presenter call by coach mode.
 * Results come back through onFURecord, which fills the datas list that the adapter binds.
 * isDatePeriod is true when the buffer's start and end times differ, and it controls whether each
 * row shows its date column.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.ui.work.follow.invite.Invite2StoreRecordDetail
import com.dorritix.gym.ui.work.follow.v.IFURecordList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSVerticalDashLine
import com.dorritix.gym.widget.datepicker.CSDateUtils

class MberFollowUpDetailT0Fragment : BaseFollowUpDetailFragment(), IFURecordList {

    companion object {
        /**
         * Stores the buffer and coach flag under the keys "buffer" and "isCoach". initView reads
         * them back under the same keys, so the two must stay matched.
         */
        fun instance(buffer: ReqMshipFollowRecordList, isCoach: Boolean = false): MberFollowUpDetailT0Fragment {
            val fm = MberFollowUpDetailT0Fragment()
            val b = Bundle()
            b.putParcelable("buffer", buffer)
            b.putBoolean("isCoach", isCoach)
            fm.arguments = b
            return fm
        }
    }

    private var isCoach = false

    override fun initView() {
        super.initView()
        // isCoach is re-read on every initView. The buffer comes from the arguments only when it
        // is still null, so a buffer already given through setupOvBuffer is kept.
        isCoach = arguments?.getBoolean("isCoach", false) ?: false
        if (buffer == null) {
            buffer = arguments?.getParcelable("buffer") ?: ReqMshipFollowRecordList()
            // When start and end times are equal, including a fresh buffer where both are null,
            // isDatePeriod is false and rows hide the date, dash and prefix.
            isDatePeriod = buffer?.startTime != buffer?.endTime
        }
    }

    override fun data() {
        super.data()
        // Fetches only when the fragment is not marked loaded. setupOvBuffer clears that mark so a
        // new buffer triggers a fresh first page.
        if (!isLoaded()) {
            loading()
            onRefresh()
        }
    }

    /**
     * The same list instance is handed to the adapter and changed in place by onFURecord, so it
     * must never be reassigned.
     */
    private val datas = ArrayList<MDFollowUpBean>()

    override fun adapter() = object : UnicoRecyListEmptyAdapter<MDFollowUpBean>(
        context,
        datas,
        R.layout.item_fm_mber_followup_detail_t0
    ) {
        override fun convert(
            holder: UnicoViewsHolder?,
            item: MDFollowUpBean?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            val dash = holder?.getView(R.id.item_fm_mber_followup_detail_t0_dash) as CSVerticalDashLine?
            val date = holder?.getView(R.id.item_fm_mber_followup_detail_t0_date) as CSTextView?
            val prefix = holder?.getView(R.id.item_fm_mber_followup_detail_t0_prefix) as CSImageView?
            val nickname = holder?.getView(R.id.item_fm_mber_followup_detail_t0_nickname) as CSTextView?
            val badge = holder?.getView(R.id.item_fm_mber_followup_detail_t0_badge) as CSImageView?
            val info0 = holder?.getView(R.id.item_fm_mber_followup_detail_t0_info0) as CSTextView?
            val info1 = holder?.getView(R.id.item_fm_mber_followup_detail_t0_info1) as CSTextView?

            date?.visibility = if (isDatePeriod) View.VISIBLE else View.GONE
            dash?.visibility = if (isDatePeriod) View.VISIBLE else View.GONE
            prefix?.visibility = if (isDatePeriod && date?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            if (isDatePeriod) {
                date?.apply {
                    // Reparses createTime from the full timestamp pattern and shows only the year,
                    // month and day, with no leading zeros.
                    this.text = CSDateUtils.format(
                        CSDateUtils.parse(
                            item?.createTime ?: "", "yyyy-MM-dd HH:mm:ss"
                        ).time, "yyyy年M月d日"
                    )
                }
            }
            nickname?.apply {
                text = item?.memberNickname()
            }
            // Statuses 1, 2 and 3 map to badge2, badge0 and badge1 in that order. Other values
            // clear the badge image.
            when (item?.inviteStatus) {
                1 -> badge?.apply {
                    setImageResource(R.mipmap.icon_fm_mber_followup_detail_t0_badge2)
                }
                2 -> badge?.apply {
                    setImageResource(R.mipmap.icon_fm_mber_followup_detail_t0_badge0)
                }
                3 -> badge?.apply {
                    setImageResource(R.mipmap.icon_fm_mber_followup_detail_t0_badge1)
                }
                else -> badge?.setImageDrawable(null)
            }
            val b = SpannableStringBuilder()
            // Only status 3 rows get a leading coloured line before the description. It uses
            // newToStoreTime when that is non-empty and otherwise falls back to toStoreTime,
            // trimmed to minutes.
            if (item?.inviteStatus == 3) {
                if (item.newToStoreTime.isNullOrEmpty().not()) {
                    val span: SpannableString? = SpannableString(
                        "${rstr(R.string.followup_detail_t0_new_invite_instore)}: ${
                            CSDateUtils.format(
                                CSDateUtils.parse(
                                    item.newToStoreTime,
                                    "yyyy-MM-dd HH:mm:ss"
                                ).time, "yyyy-MM-dd HH:mm"
                            )
                        }"
                    )
                    // The colour span covers the whole label and time, from index 0 to the span
                    // length.
                    span?.setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        0,
                        span.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    b.append(span)
                } else {
                    val span: SpannableString? = SpannableString(
                        "${rstr(R.string.mber_invite2_store_detail_instore_time)}: ${
                            CSDateUtils.format(
                                CSDateUtils.parse(
                                    item?.toStoreTime,
                                    "yyyy-MM-dd HH:mm:ss"
                                ).time, "yyyy-MM-dd HH:mm"
                            )
                        }"
                    )
                    span?.setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        0,
                        span.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    b.append(span)
                }
                // The newline puts the description on its own line under the coloured time line.
                b.append("\n")
            }
            b.append(
                if (TextUtils.isEmpty(item?.description)) {
                    rstr(R.string.mber_invite2_store_detail_instore_content_empty)
                } else {
                    item?.description ?: ""
                }
            )
            // With two lines, a status 3 row leaves only one line for the description after the
            // time line.
            info0?.maxLines = 2
            info0?.apply {
                text = b
            }
            // The row is hidden when nextTime is null or empty, but its text is still set each
            // bind.
            info1?.visibility = if (TextUtils.isEmpty(item?.nextTime)) View.GONE else View.VISIBLE
            val tnfds =
                "${rstr(R.string.followup_detail_t0_next_follow_date)}: ${item?.nextTime}"
            info1?.apply {
                text = SpannableString(
                    tnfds
                )
            }
        }

        override fun itemClickObtain(
            holder: UnicoViewsHolder?,
            view: View?,
            item: MDFollowUpBean?,
            position: Int
        ) {
            // Opens the record detail for the tapped item, using request code 21200 to tell its
            // result apart.
            startActivityForResult(
                Invite2StoreRecordDetail.obtain(
                    context,
                    false,
                    "",
                    null,
                    item
                ), 21200
            )
        }

        override fun itemViewType(position: Int): Int {
            // The view type is the bean's flagEmpty. That lets the placeholder bean added in
            // onFURecord be drawn as the empty view instead of a normal row.
            return list[position].flagEmpty
        }

        override fun emptyView(c: Context?): FrameLayout? {
            // The c argument is ignored and the fragment's own context is used instead, so the
            // fragment must be attached here.
            return CSSysUtil.attachListEmptyView(requireContext())
        }
    }

    private var buffer: ReqMshipFollowRecordList? = null
    /**
     * Replaces the query, forces a reload and recomputes isDatePeriod. It fetches at once only if
     * the fragment is prepared and visible; otherwise the next data() call does it.
     */
    fun setupOvBuffer(buffer: ReqMshipFollowRecordList?) {
        this.buffer = buffer
        setLoaded(false)
        isDatePeriod = buffer?.startTime != buffer?.endTime
        if (isFmPreparedAndVisible)
            data()
    }

    /**
     * Resets to page 1 and routes the request by mode. Coach mode with functionType 4 uses the
     * swim-coach call, other coach requests use the coach call, and non-coach mode uses the plain
     * list. No request is sent while buffer is null.
     */
    override fun onRefresh() {
        setCurPage(1)
        buffer?.pageNum = getCurPage()
        buffer?.apply {
            if (isCoach) {
                if (functionType == 4)
                    presenter.followUpRecordListWithSwimCoach(
                        this
                    )
                else
                    presenter.followUpRecordListWithCoach(
                        this
                    )
            } else {
                presenter.followUpRecordList(this)
            }
        }
    }

    /**
     * The page counter goes up before the request, so the buffer always carries the page being
     * asked for.
     */
    override fun onLoadMore() {
        setCurPage(getCurPage() + 1)
        getCurPage()
        buffer?.pageNum = getCurPage()
        buffer?.apply {
            if (isCoach) {
                if (functionType == 4)
                    presenter.followUpRecordListWithSwimCoach(
                        this
                    )
                else
                presenter.followUpRecordListWithCoach(
                    this
                )
            } else {
                presenter.followUpRecordList(this)
            }
        }
    }

    /**
     * The refresh state is completed first. On page 1 the old rows, including any placeholder, are
     * cleared before the new batch is appended.
     */
    override fun onFURecord(b: List<MDFollowUpBean>?) {
        actionRefreshCompleted(getCurPage(), mListView())
        loadingHide()
        if (getCurPage() == 1) {
            if (datas.isNotEmpty()) datas.clear()
        }
        b?.apply {
            datas.addAll(this)
        }

        // If nothing is left after appending, one placeholder row is added for the empty view.
        // Otherwise setNoMore gets this batch's size; for example, page 3 returning 0 items with
        // 40 rows already shown passes 0.
        if (datas.isEmpty()) {
            datas.add(MDFollowUpBean(-1))
        } else
            mListView()?.setNoMore(b?.size ?: 0)
        mListView()?.adapter?.notifyDataSetChanged()
    }
}
