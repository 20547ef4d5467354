/*
 * Shows a coach's follow-up summary for a chosen date range and hosts a list fragment filtered by
 * that same range. init reads a count and a ReqFollowUpTodayOv request from the launching Intent,
 * which obtain builds, and shows the count in the header. It then copies the request into a
 * ReqMshipFollowRecordList for the fragment. The buffer field is the shared state: the month
 * picker writes start and end dates into it, then loadOverviewData sends it to the presenter and a
 * freshly built list request is pushed to the fragment. The presenter answers through onOverview
 * or onFailed, and both hide the loading indicator that loadOverviewData showed.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSMenuExpandRangeSelectMonth
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CoachFollowUpDetailActivity: BaseActivityWrapperStandard(), IFUOverview {
    /**
     * Holds startTime and endTime as "yyyy-MM-dd" strings; the month picker changes them in place,
     * and loadOverviewData and datePeriodTip read them.
     */
    private var buffer: ReqFollowUpTodayOv? = null
    private val presenter = FollowUpPresenter()
    private var fmInstance: MberFollowUpDetailT0Fragment? = null
    override fun layoutResId(): Int {
        return R.layout.activity_coach_follow_up_detail
    }

    override fun init() {
        // Attaching here, before loadOverviewData runs at the end of init, lets the presenter
        // deliver onOverview or onFailed to this activity.
        presenter.attach(this)
        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 255, false)
        findViewById<CSStandardBlockTitle>(R.id.template_abfd_title).leftImage()?.setOnClickListener {
            finish()
        }
        val count = intent?.getIntExtra("count", 0) ?: 0
        // A missing extra falls back to a fresh default request, so buffer is non-null from here
        // on.
        buffer = intent?.getParcelableExtra<ReqFollowUpTodayOv>("buffer") ?: ReqFollowUpTodayOv()
        val tvD = findViewById<CSTextView>(R.id.template_abfd_date)
        val spanStr = SpannableString(
            "${count}\n${rstr(R.string.followup_description)}(${rstr(R.string.unit_person)})"
        )
        // The span ends at indexOf("\n"), so only the count before the line break is 32sp and
        // bold; for "12\n...", characters 0 to 2 are styled.
        spanStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)), 0, spanStr.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, spanStr.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvD.setText(spanStr)
        val buffer = ReqMshipFollowRecordList().apply {
            this@CoachFollowUpDetailActivity.buffer?.let {
                resetFromOverview(it)
            }
            inviteType = null
        }
        fmInstance = MberFollowUpDetailT0Fragment.instance(buffer, true)
        findViewById<CSStandardBlockTitle>(R.id.template_abfd_title).rightEle()?.setOnClickListener {
            // obtainTargetMonthFirstAndEnd gives the first and last instants of the current month
            // as first and second, formatted into the shared buffer.
            val d = CSDateUtils.obtainTargetMonthFirstAndEnd(System.currentTimeMillis()).apply {
                this@CoachFollowUpDetailActivity.buffer?.startTime = CSDateUtils.format(
                    this.first, "yyyy-MM-dd")
                this@CoachFollowUpDetailActivity.buffer?.endTime = CSDateUtils.format(
                    this.second, "yyyy-MM-dd")
            }
            loadOverviewData()
            fmInstance?.setupOvBuffer(ReqMshipFollowRecordList().apply {
                this@CoachFollowUpDetailActivity.buffer?.let {
                    this.resetFromOverview(it)
                }
                inviteType = null
            })
        }
        // fmInstance was assigned above, so the non-null assertion holds; commitAllowingStateLoss
        // does not throw if the state is already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.acfud_page_container, fmInstance!!)
            .commitAllowingStateLoss()

        // The picker opens on the current range, parsed back to milliseconds; on selection it
        // writes s and e to the field, then reloads the overview and rebuilds the fragment's
        // request, so both views show the same range.
        findViewById<CSStandardBlockTitle>(R.id.template_abfd_title).rightEle()?.setOnClickListener {
            CSMenuExpandRangeSelectMonth.with(this)
                .data(CSDateUtils.parse(this@CoachFollowUpDetailActivity.buffer?.startTime,
                    "yyyy-MM-dd").time,
                    CSDateUtils.parse(this@CoachFollowUpDetailActivity.buffer?.endTime,
                        "yyyy-MM-dd").time)
                .listen { _, s, e, _ ->
                    this@CoachFollowUpDetailActivity.buffer?.startTime = CSDateUtils.format(
                        s, "yyyy-MM-dd")
                    this@CoachFollowUpDetailActivity.buffer?.endTime = CSDateUtils.format(
                        e, "yyyy-MM-dd")
                    loadOverviewData()
                    fmInstance?.setupOvBuffer(ReqMshipFollowRecordList().apply {
                        this@CoachFollowUpDetailActivity.buffer?.let {
                            this.resetFromOverview(it)
                        }
                        inviteType = null
                    })
                }.show(it)
        }
        // The first load uses the range that came in the Intent.
        loadOverviewData()
    }

    /**
     * Replaces the header text set in init; finishNum shows as 0 when b or the field is null.
     */
    override fun onOverview(b: FUTodayOverview?) {
        loadingHide()
        val spanBuilder = SpannableStringBuilder()
        val spanStr = SpannableString(
            "${b?.finishNum ?: 0}"
        )
        spanStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)), 0, spanStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, spanStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.append(spanStr).append(
            "\n${datePeriodTip(buffer?.startTime, buffer?.endTime)}" +
                    "(${rstr(R.string.unit_person)})").append(" ")
        // The image span needs a character to attach to, so a single space carries the icon at the
        // end of the header.
        val spanStr0 = SpannableString(" ")
        spanStr0.setSpan(CSImgVerticalCenterSpan(this, R.mipmap.icon_follow_up_detail_tip_white),
            0,
            spanStr0.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append(spanStr0)
        findViewById<CSTextView>(R.id.template_abfd_date).setText(spanBuilder)
        // Each callback sets the listener again, replacing the earlier one, so the header opens
        // the explanation dialog.
        findViewById<CSTextView>(R.id.template_abfd_date).setOnClickListener {
            CSDialogSingleBtnTip.with()
                .title(rstr(R.string.final_tip_followup_detail_title))
                .message(rstr(R.string.final_tip_followup_detail_tip0))
                .show(supportFragmentManager)
        }
    }

    /**
     * Only the loading indicator is hidden; the header keeps its previous text.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
    }

    private fun loadOverviewData() {
        loading()
        buffer?.let {
            presenter.overview(it)
        }
    }

    /**
     * Strings are compared, so equal start and end, or both null, give one "MM.dd" date plus the
     * description; otherwise the result is "MM.dd～MM.dd" plus the description.
     */
    private fun datePeriodTip(s: String?, e: String?): CharSequence {
        val ms: Long = CSDateUtils.parse(s ?: "", "yyyy-MM-dd").time
        return if (s == e) {
            "${CSDateUtils.format(ms, "MM.dd")}${rstr(R.string.followup_description)}"
        } else {
            val me = CSDateUtils.parse(e ?: "", "yyyy-MM-dd").time
            return "${CSDateUtils.format(ms, "MM.dd")}～${CSDateUtils.format(me, "MM.dd")}" +
                    rstr(R.string.followup_description)
        }
    }

    companion object {
        /**
         * The extra keys "count" and "buffer" must match the ones init reads.
         */
        fun obtain(c: Context, count: Int, buffer: ReqFollowUpTodayOv) = Intent(
            c,
            CoachFollowUpDetailActivity::class.java).putExtra("count", count).putExtra("buffer",
            buffer)
    }
}
