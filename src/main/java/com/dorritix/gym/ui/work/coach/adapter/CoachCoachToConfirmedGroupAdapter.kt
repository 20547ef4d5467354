/*
 * Feeds a grouped RecyclerView of coach group lessons: each FmCoachGroup becomes a header row
 * showing its status title, followed by one child row per lesson in its data list, with no footer
 * rows. Binding a child combines the lesson's schedule status, its in-class state and the first
 * club setting to decide which of the sign, confirm and divider views are shown and enabled. Taps
 * are not handled here but passed to four abstract callbacks, each given the lesson bean, which
 * may be null. setGroups and clear change mGroups and then call notifyDataChanged so counts and
 * rows are rebuilt.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.ui.work.coach.calendar.FmCoachGroup
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder

/**
 * Subclasses supply the four click callbacks. Every child bound with schedule status 0 reads
 * beanSettingBean[0] without a size check, so the list needs at least one entry by then.
 */
abstract class CoachCoachToConfirmedGroupAdapter(
         val c: Context,
         groups: ArrayList<FmCoachGroup>,
         confirmGroupcourseWay: Int,
         var beanSettingBean: List<ClubSettingBean>,
         var tkGroupcourseWay: Int
    )
    : GroupedRecyclerViewAdapter(c) {

    /**
     * Nullable because setGroups accepts null; getChildrenCount dereferences it with !!, so it
     * throws if called while this is null.
     */
    private var mGroups: ArrayList<FmCoachGroup>? = groups

    private var confirmGroupcourseWay: Int? = confirmGroupcourseWay

    override fun getGroupCount(): Int {
        // Null list gives 0 groups, otherwise its size, e.g. three groups give 3.
        return 0.takeIf { mGroups == null } ?: let {
            return mGroups!!.size ?: 0
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A group whose data list is null counts as having no lessons.
        return mGroups!![groupPosition].data?.size ?: 0
    }

    /**
     * Each group gets a header row and never a footer row.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false;
    }

    /**
     * Empties the same list object that was passed in, so any caller still holding that list sees
     * it emptied too.
     */
    fun clear() {
        mGroups?.clear()
        notifyDataChanged();
    }

    /**
     * Keeps the given reference rather than a copy; passing null leaves zero groups.
     */
    fun setGroups(groups: ArrayList<FmCoachGroup>?) {
        mGroups = groups
        notifyDataChanged();
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_coach_group_tobe_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_schedule_tobe_item_step
    }


    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val tv = holder.get<CSTextView>(R.id.cs_group_header)
        // The header is hidden when the title is null or empty, which also happens when the group
        // itself is missing.
        tv.visibility = when (mGroups?.get(groupPosition)?.setStatusTiele().isNullOrEmpty()) {
            true -> {
                View.GONE
            }
            else -> {
                View.VISIBLE
            }
        }
        // The title is fetched again here; an absent title becomes empty text, so the spans below
        // then cover nothing.
        tv?.let {
            val spannableString =
                SpannableString(mGroups?.get(groupPosition)?.setStatusTiele() ?: "")
            spannableString.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(mContext, 15f)),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ) //设置大小
            spannableString.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        mContext.resources,
                        R.color.color_15b46b,
                        null
                    )
                ),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ) //设置颜色
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannableString
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int
    ) {
        // 绑定子布局数据
        val item = mGroups?.get(groupPosition)?.data?.get(childPosition)
        val vgBackground = holder.get(R.id.item_schedule_btn_detail) as ConstraintLayout?
        val tvTime = holder.get(R.id.cs_schedule_time) as CSTextView  //时间
        val tvCourse = holder.get(R.id.cs_schedule_course) as CSTextView? //课程
        val tvSign = holder.get(R.id.cs_schedule_sign) as CSTextView  //点到
        val tvAddress = holder.get(R.id.cs_schedule_address) as CSTextView? //教室
        val tvCoach = holder.get(R.id.cs_schedule_coach) as CSTextView?   //授课教练:
        val tvPeopleNum = holder.get(R.id.cs_schedule_student_num) as CSTextView?  //上课人数
        val tvConfirm = holder.get(R.id.cs_lesson_ok_or_cancel_time) as CSTextView  //确认按钮
        val tvIn = holder.get(R.id.cs_schedule_course_status) as CSTextView?  //课程状态
        val lineView = holder.get(R.id.cs_div_line) as CSStandardColumnDivideLine  //分割线
        // A missing item or status counts as 0, the only value that lets the state checks below
        // run.
        val courseScheduleStatus  = item?.courseScheduleStatus?:0
        tvTime.text = item?.classTimePeriodWithHyphen()
        tvCourse?.text = item?.templateName ?: ""
        tvAddress?.text = SpannableString("教室: ${item?.classroomName ?: ""}")
        tvCoach?.text = SpannableString("授课教练: ${item?.instructorName ?: ""}")
        tvPeopleNum?.text = item?.seatUsingOverview(c)
        // A non-null result is a pair of background resource and label; null hides the status
        // label.
        val inClassingState = item?.classState(c)
        tvIn?.visibility = when(inClassingState==null){
            true->{
                View.GONE
            }
            else->{
                View.VISIBLE
            }
        }
        inClassingState?.let {
            tvIn?.setBackgroundResource(it.first)
            tvIn?.text = it.second
        }
        // State picks the branch: -1, then any value other than 0 (null included, since null !=
        // 0), then 0.
        val state = item?.stateInClassTime()

        // Any non-zero schedule status hides sign, divider and confirm whatever the club settings
        // say.
        if (courseScheduleStatus!=0){
            tvSign.visibility = View.GONE
            lineView.visibility = View.GONE
            tvConfirm.visibility = View.GONE
        } else if (state != null && state == -1){
            // item!! holds because a non-null state came from item; sign shows only when the start
            // date, read as yyyy-MM-dd, is today.
            if (CSDateUtils.isToday(CSDateUtils.parse(item!!.startTime,"yyyy-MM-dd").time)){
                tvSign.visibility = View.VISIBLE
                tvSign.isEnabled = true
                lineView.visibility = View.VISIBLE
            }else{
                tvSign.visibility = View.GONE
                lineView.visibility = View.GONE
            }

            // The activity builds this adapter once the club settings have come, so beanSettingBean
            // holds them here. Only the first entry is read, and way 2 means QR-code confirmation.
            when(beanSettingBean[0].confirmGroupcourseWay){
                // Way 2 shows an enabled confirm button that opens the QR-code confirmation
                // callback.
                2->{
                    tvConfirm.visibility = View.VISIBLE
                    tvConfirm.isEnabled = true
                    lineView.visibility = View.VISIBLE
                    tvConfirm.setOnClickListener {
                        clickQrCodeConfirm(item)
                    }
                }
                else->{
                    lineView.visibility = View.GONE
                    // Elvis binds before '>', so this reads (enterUserNum ?: 0) > 0. E.g. 5
                    // entered and 3 confirmed shows the reminder; 5 and 5 hides it; null entered
                    // counts as 0 and hides it.
                    if (item.enterUserNum!=item.confirmMemberCount && item.enterUserNum ?:0>0){
                        tvConfirm.visibility = View.VISIBLE
                        tvConfirm.isEnabled = true
                        lineView.visibility = View.VISIBLE
                        tvConfirm.text = "提醒会员确认"
                        tvConfirm.setOnClickListener {
                            clickMemberConfirm(item)
                        }
                    }else{
                        lineView.visibility = View.GONE
                        tvConfirm.visibility = View.GONE
                    }
                }
            }
        }else if (state != 0 ){

            when(beanSettingBean[0].confirmGroupcourseWay){
                 2 ->{
                     tvSign.visibility = View.VISIBLE
                     tvSign.isEnabled = false

                     // A confirmation setting of 0 turns off the confirm window; any other value
                     // is the limit tested below.
                     when(beanSettingBean[0].groupCourseConfirmation){
                         0->{
                             tvConfirm.visibility = View.GONE
                             lineView.visibility = View.GONE
                         }
                         else->{

                             // Differ is derived from the lesson start time and compared against
                             // the setting in the same units.
                             val differ = CSDateUtils.timeDiffCalculation(CSDateUtils.timeStringToLong(item?.startTime))

                             // Must be strictly below the setting, e.g. setting 30 with differ 12
                             // shows the button, differ 30 or 45 hides it; a null setting counts
                             // as 0.
                             if (differ<(beanSettingBean[0].groupCourseConfirmation?:0)){
                                 tvConfirm.visibility = View.VISIBLE
                                 lineView.visibility = View.VISIBLE
                                 tvConfirm.isEnabled = true
                                 tvConfirm.setOnClickListener {
                                     clickQrCodeConfirm(item)
                                 }
                             }else{
                                 // 悬空时间大于设置时间 隐藏确认按钮
                                 tvConfirm.visibility = View.GONE
                                 lineView.visibility = View.GONE
                             }

                         }
                     }
                }
                else->{
                    // The reminder button is shown but disabled, so taps do not reach the listener
                    // attached below.
                    tvConfirm.isEnabled = false
                    tvConfirm.visibility = View.VISIBLE
                    lineView.visibility = View.VISIBLE
                    tvConfirm.text = "提醒会员确认"
                    tvConfirm.setOnClickListener {
                        clickMemberConfirm(item)
                    }
                    tvSign.visibility = View.VISIBLE
                    tvSign.isEnabled = false
                }
            }

        } else if (state != null && state ==0 ){

            // State 0 enables the sign button in both modes; only way 2 also offers QR
            // confirmation.
            when(beanSettingBean[0].confirmGroupcourseWay){
                2->{
                    tvConfirm.visibility = View.VISIBLE
                    tvConfirm.isEnabled = true
                    lineView.visibility = View.VISIBLE
                    tvSign.visibility = View.VISIBLE
                    tvSign.isEnabled = true
                    tvConfirm.setOnClickListener {
                        clickQrCodeConfirm(item)
                    }
                }
                else->{
                    lineView.visibility = View.GONE
                    tvConfirm.visibility = View.GONE
                    tvSign.visibility = View.VISIBLE
                    tvSign.isEnabled = true
                }
            }


        }

        // Null or 0 joined count shows "点到", any positive count shows "已点到"; this runs after the
        // branches so it always sets the label.
        val pointAmount = item?.realJoinNum ?: 0
        if (pointAmount > 0) tvSign.text = "已点到" else tvSign.text = "点到"

        // Attached on every bind regardless of visibility; the enabled flags set above decide
        // whether taps get through.
        tvSign?.setOnClickListener {
            clickRemConfirm(item)
        }

        // Tapping the whole card reports the lesson for its detail view, independent of the status
        // branches.
        vgBackground?.setOnClickListener {
            clickDetailConfirm(item)
        }

    }

    /**
     * Called when the sign button is tapped; item may be null.
     */
    abstract fun clickRemConfirm(item: GroupLessonPlanListBean?)

    /**
     * Called when the card background is tapped.
     */
    abstract fun clickDetailConfirm(item: GroupLessonPlanListBean?)

    /**
     * Called by the confirm button in QR-code mode (way 2).
     */
    abstract fun clickQrCodeConfirm(item: GroupLessonPlanListBean?)

    /**
     * Called by the confirm button when it reads "提醒会员确认".
     */
    abstract fun clickMemberConfirm(item: GroupLessonPlanListBean?)

    /**
     * Inflated with the parent for layout parameters but not attached to it, as attachToRoot is
     * false.
     */
    override fun getEmptyView(parent: ViewGroup?): View {
        return LayoutInflater.from(mContext)
            .inflate(R.layout.group_adapter_coach_empty_view, parent, false)
    }
}
