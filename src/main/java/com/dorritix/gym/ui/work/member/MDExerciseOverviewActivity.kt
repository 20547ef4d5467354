/*
 * Shows a member's exercise overview: a header with the month's workout-day count and a three-row
 * list for lessons, aerobic and anaerobic exercise, where tapping a row opens a detail screen.
 * Callers build the Intent with obtain. init reads its extras, fills the header and rows from the
 * passed workout data in basicInfo, then sends three completed-lesson requests through the
 * presenter. Replies land in onCompletedLesson, which writes a count onto the first row and
 * redraws the list. Because those replies index datas[0], basicInfo must build the rows before any
 * request is sent.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDExerciseOverviewBean
import com.dorritix.gym.bean.member.MemberDetailExerciseDataBean
import com.dorritix.gym.bean.req.ReqMemberDetailCompletedLesson
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

/**
 * Implements IMDCompletedLesson so the presenter can hand completed-lesson counts and failures
 * back to this screen.
 */
class MDExerciseOverviewActivity : BaseActivityWrapperStandard(), IMDCompletedLesson {

    /**
     * Member passed in by obtain, possibly null; when null, the requests use an empty store id and
     * the detail screens receive null.
     */
    var memberInfo:MDBasicInfo?=null

    /**
     * Id of the member being viewed, read from the memberId extra, or an empty string when the
     * extra is missing.
     */
    private var targetUserId = ""

    /**
     * Created with the activity but only attached in init, before the first request is sent.
     */
    private val presenter = MemberDetailPresenter()

    /**
     * Rows backing the list, in display order: lessons, aerobic, anaerobic. Index 0 is later
     * updated by onCompletedLesson.
     */
    private val datas = ArrayList<MDExerciseOverviewBean>()

    override fun layoutResId() = R.layout.activity_mq_sport_overview

    /**
     * Order matters here: extras are read first, then the rows are built, then the loading
     * indicator is shown and the requests go out.
     */
    override fun init() {
        val blkTitle = findViewById<CSStandardBlockTitle>(R.id.op_member_sport_title)
        blkTitle.leftImage()?.setOnClickListener {
            finish()
        }
        presenter.attach(this)
        CSSysUtil.statusBarColor(
            this,
            rcolor(R.color.colorPrimary),
            isDark = false
        )

        targetUserId = intent?.getStringExtra("memberId")  ?: ""
        memberInfo = intent?.getParcelableExtra("memberInfo")

        // Must run before the requests so that datas[0] already exists when a reply is written to
        // it.
        basicInfo()

        // Shown once for all three requests; each reply or failure hides it again.
        loading()
        // The three requests share the store and member and differ only in courseType: 1, then 2,
        // then 4.
        presenter.memberCompletedLesson(
            ReqMemberDetailCompletedLesson(
                storeId = memberInfo?.mStoreId()?:"",
                memberId = targetUserId,
                courseType = 1
            )
        )
        presenter.memberCompletedLesson(
            ReqMemberDetailCompletedLesson(
                storeId = memberInfo?.mStoreId()?:"",
                memberId = targetUserId,
                courseType = 2
            )
        )
        presenter.memberCompletedLesson(
            ReqMemberDetailCompletedLesson(
                storeId = memberInfo?.mStoreId()?:"",
                memberId = targetUserId,
                courseType = 4
            )
        )
    }

    /**
     * Fills the monthly header and the three list rows from the workoutOv extra. Missing values
     * fall back to zero.
     */
    private fun basicInfo() {
        val data = intent.getParcelableExtra<MemberDetailExerciseDataBean>("workoutOv")

        val tvMonthDate = findViewById<CSTextView>(R.id.amqso_header_active_monthly)
        // With monthWorkout 12 this gives "12" on the first line and the description with its day
        // unit in brackets on the second; with no data the first line is "0".
        val mMonthVal = "${data?.monthWorkout ?: 0}\n" +
                "${rstr(R.string.member_detail_exrd_record_desc0)}(${rstr(R.string.unit_day1)})"
        val mMonthValSpan = SpannableString(mMonthVal)
        // All three spans cover index 0 up to the newline, so only the number is white, 28sp and
        // bold.
        mMonthValSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0, mMonthValSpan.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mMonthValSpan.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 28f)),
            0, mMonthValSpan.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mMonthValSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0, mMonthValSpan.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvMonthDate.text = mMonthValSpan

        //构造数据
        val recyMsgList = findViewById<RecyclerView>(R.id.amqso_data_list)
        recyMsgList.layoutManager = LinearLayoutManager(this)
        // Emptied first so that the rows are not appended twice if this runs again.
        if (datas.isNotEmpty()) datas.clear()
        // The lessons row starts with only its name; its counts come in later through
        // onCompletedLesson.
        datas.add(MDExerciseOverviewBean(0, "上课概况"))
        // Distance is formatted by CSSysUtil.formatNum and time is shown as a plain integer
        // string; both default to zero when there is no data.
        datas.add(
            MDExerciseOverviewBean(
                4,
                "有氧运动",
                CSSysUtil.formatNum(data?.aerobicDistance ?: 0.0),
                (data?.aerobicTime ?: 0).toString()
            )
        )
        datas.add(
            MDExerciseOverviewBean(
                5,
                "无氧运动",
                CSSysUtil.formatNum(data?.noAerobicTonnage ?: 0.0),
                (data?.noAerobicTime ?: 0).toString()
            )
        )
        // Each bind styles the value above every newline and picks unit labels by row, so the same
        // layout serves the lesson row and the exercise rows.
        recyMsgList.adapter =
            object : UnicoRecyAdapter<MDExerciseOverviewBean>(this, datas, R.layout.item_mq_sport_overview_home_data) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MDExerciseOverviewBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    //所有item需要的
                    holder?.itemView?.layoutParams =
                        (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // Gives a 12dp gap below every row, applied only when the item's
                            // params are margin params.
                            this.bottomMargin = CSSysUtil.dp2px(context, 12f)
                        }
                    val llItemRoot = holder?.getView<LinearLayout>(R.id.item_mq_sport_overview_home_root)
                    llItemRoot?.layoutParams = (llItemRoot?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // Fixes each row's root at 140dp high, whatever its content.
                        this.height = CSSysUtil.dp2px(context, 140f)
                    }
                    val itemTitle = holder?.getView<TextView>(R.id.item_mq_sport_overview_home_tv_title)
                    val itemTv0 = holder?.getView<TextView>(R.id.item_mq_sport_overview_home_tv_val0)
                    val itemTv1 = holder?.getView<TextView>(R.id.item_mq_sport_overview_home_tv_val1)
                    val itemTv2 = holder?.getView<TextView>(R.id.item_mq_sport_overview_home_tv_val2)
                    // The third value column exists only on the lessons row. Setting visibility on
                    // every bind also hides it on views recycled from position 0.
                    itemTv2?.visibility = if (position == 0) View.VISIBLE else View.GONE
                    itemTitle?.let {
                        it.text = item?.itemName ?: ""
                    }

                    // Supplies the unit labels for this row's type. val0 always uses first; the
                    // other columns use second or third depending on the row.
                    val itemUseData = item?.convertValUnitForItemType(context)

                    itemTv0?.let {
                        // For val0 "3" the text is "3" then a newline then the first label; spans
                        // run from 0 to 1, so only the "3" gets the colour, size and weight.
                        val str0 = "${item?.val0}\n${itemUseData?.first}"
                        val str0Span = SpannableString(str0)
                        str0Span.setSpan(
                            ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                            0,
                            str0Span.indexOf("\n"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        str0Span.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(context, 32f)),
                            0,
                            str0Span.indexOf("\n"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        str0Span.setSpan(StyleSpan(Typeface.BOLD), 0, str0Span.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        itemTv0.text = str0Span
                    }
                    // Position 0 is the lessons row because basicInfo adds it first.
                    if (position == 0) {
                        itemTv1?.let {
                            // On the lessons row the middle column pairs val1 with the third
                            // label, while the last column pairs val2 with the second.
                            val str0 = "${item?.val1 ?: ""}\n${itemUseData?.third}"
                            val str0Span = SpannableString(str0)
                            str0Span.setSpan(
                                ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                0,
                                str0Span.indexOf("\n"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str0Span.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(context, 32f)),
                                0,
                                str0Span.indexOf("\n"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str0Span.setSpan(StyleSpan(Typeface.BOLD), 0, str0Span.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            itemTv1.text = str0Span
                        }
                        itemTv2?.let {
                            // This always holds here, since visibility was set to VISIBLE above
                            // for position 0.
                            if (itemTv2.visibility == View.VISIBLE) {
                                val str0 = "${item?.val2 ?: ""}\n${itemUseData?.second}"
                                val str0Span = SpannableString(str0)
                                str0Span.setSpan(
                                    ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                    0,
                                    str0Span.indexOf("\n"),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                str0Span.setSpan(
                                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 32f)),
                                    0,
                                    str0Span.indexOf("\n"),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                str0Span.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    str0Span.indexOf("\n"),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                itemTv2.text = str0Span
                            }
                        }
                    } else {
                        // Exercise rows have only two columns, and val1 takes the second label.
                        itemTv1?.let {
                            val str0 = "${item?.val1 ?: ""}\n${itemUseData?.second}"
                            val str0Span = SpannableString(str0)
                            str0Span.setSpan(
                                ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                0,
                                str0Span.indexOf("\n"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str0Span.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(context, 32f)),
                                0,
                                str0Span.indexOf("\n"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str0Span.setSpan(StyleSpan(Typeface.BOLD), 0, str0Span.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            itemTv1.text = str0Span
                        }
                    }
                }

                // Opens a detail screen chosen by itemType. Any other type does nothing.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MDExerciseOverviewBean?,
                    position: Int
                ) {
                    // item types: 0 = lessons, 4 = aerobic, 5 = anaerobic
                    when (item?.itemType) {
                        0 -> {
                            // The lesson detail gets only memberInfo, not the workout data.
                            this@MDExerciseOverviewActivity.startActivity(
                                MDExerciseOverviewLsnDetailActivity.obtain(
                                    context,memberInfo
                                )
                            )
                        }
                        4 -> {
                            // Aerobic and anaerobic share one detail activity, which is told apart
                            // by the MQSportViewType passed in.
                            this@MDExerciseOverviewActivity.startActivity(
                                MDExerciseOverviewDetailActivity.obtain(context, MQSportViewType.OYX,memberInfo)
                            )
                        }
                        5 -> {
                            this@MDExerciseOverviewActivity.startActivity(
                                MDExerciseOverviewDetailActivity.obtain(context, MQSportViewType.NO_OYX,memberInfo)
                            )
                        }
                    }
                }

            }
    }

    /**
     * Maps the reply type onto one field of the lessons row: type 1 goes to itemVal2, 2 to
     * itemVal0 and 3 to itemVal1. For example, type 2 with count 5 sets itemVal0 to "5". Other
     * types change nothing but still redraw the list.
     */
    override fun onCompletedLesson(b: MutableList<CoachCalendarListBean>?, count: Int, type: Int?) {
        // Each reply hides the indicator, so it goes away at the first reply that arrives.
        loadingHide()
        when (type) {
            1 -> {
                datas[0].itemVal2 = count.toString()
            }
            2 -> {
                datas[0].itemVal0 = count.toString()
            }
            3 -> {
                datas[0].itemVal1 = count.toString()
            }
        }
        // Looks up the list again and uses a safe call, so nothing is redrawn if no adapter is
        // set.
        findViewById<RecyclerView>(R.id.amqso_data_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Only hides the indicator; the rows keep the values set in basicInfo.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
    }

    companion object {

        /**
         * Builds the launch Intent. The extra keys must match the ones read in init and basicInfo:
         * memberId, memberInfo and workoutOv.
         */
        fun obtain(c: Context, memberId:String,memberInfo: MDBasicInfo?, workoutOv: MemberDetailExerciseDataBean?) =
            Intent(c, MDExerciseOverviewActivity::class.java)
                .putExtra("memberId", memberId)
                .putExtra("memberInfo", memberInfo)
                .putExtra("workoutOv", workoutOv)

    }
}
