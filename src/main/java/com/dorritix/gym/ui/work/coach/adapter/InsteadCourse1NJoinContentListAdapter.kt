/*
 * Adapter for a grouped RecyclerView that lists one-to-many coach lessons in sections, each with a
 * styled title header and one row per lesson, and no footers. Rows come from `groups`, where each
 * `FmLessonGroup` holds a nullable `data` list of `CoachCalendarListBean`. Each child bind hides
 * the optional views, fills in date, state label, avatar, member and course text, then decides
 * whether the reserve button shows. Clicks go to the open hooks `clickInsteadReserveCourse` and
 * `clickContent`, which do nothing here, so subclasses provide the behaviour.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.ui.work.coach.calendar.FmLessonGroup
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder

open class InsteadCourse1NJoinContentListAdapter constructor(
    val c: Context,
    val groups: ArrayList<FmLessonGroup>,
    val courseType: Int = 2
) : GroupedRecyclerViewAdapter(c) {
    /**
     * A `courseType` of 4 checks the swim-coach confirm permission and any other value checks the
     * coach one. The check runs once, when the adapter is built, so later permission changes are
     * not picked up.
     */
    private val isManager =
        Constants.obtainLocalAvailablePermission().contains(if (courseType == 4) PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CONFIRM else PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CONFIRM)

    private val isManagerCancel =
        Constants.obtainLocalAvailablePermission().contains(if (courseType == 4) PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CANCEL else PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CANCEL)

    override fun getGroupCount() = groups.size

    /**
     * A group whose `data` is null counts as having zero children.
     */
    override fun getChildrenCount(groupPosition: Int) = groups[groupPosition].data?.size ?: 0

    override fun hasHeader(groupPosition: Int) = true

    override fun hasFooter(groupPosition: Int) = false

    override fun getHeaderLayout(viewType: Int) = R.layout.item_coach_group_tobe_header

    /**
     * Returns 0 because `hasFooter` returns false for every group.
     */
    override fun getFooterLayout(viewType: Int) = 0

    override fun getChildLayout(viewType: Int) = R.layout.item_work_tobe_coach_lesson

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // Hides the header when `setStatusTiele()` returns null or an empty string.
        holder?.get<CSTextView>(R.id.cs_group_header)?.visibility =
            if (groups[groupPosition].setStatusTiele()?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // Three spans cover the whole title: 15sp size, the `color_15b46b` colour and bold.
        holder?.get<CSTextView>(R.id.cs_group_header)?.text =
            SpannableString(groups[groupPosition].setStatusTiele()).apply {
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(mContext, 15f)), 0, this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            mContext.resources,
                            R.color.color_15b46b,
                            null
                        )
                    ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, gp: Int, cp: Int) {
        // `item` is null when the group's `data` is null, and every later read uses a safe call,
        // so a null item binds empty text.
        val item: CoachCalendarListBean? = groups[gp].data?.get(cp)
        // holder
        val wrap_root: ConstraintLayout? = holder?.get(R.id.item_tobe_coach_lesson_cl)
        val cs_lesson_update_time: CSTextView? = holder?.get(R.id.cs_lesson_update_time)
        val cs_lesson_ok_or_cancel_time: CSTextView? =
            holder?.get(R.id.cs_lesson_ok_or_cancel_time)
        val cs_lesson_ok_time_or_call_or_status: CSTextView? =
            holder?.get(R.id.cs_lesson_ok_time_or_call_or_status)
        val cs_lesson_address: CSTextView? = holder?.get(R.id.cs_lesson_address)
        val cs_lesson_date: CSTextView? = holder?.get(R.id.cs_lesson_date)
        val cs_lesson_name: CSTextView? = holder?.get(R.id.cs_lesson_name)
        val cs_member_name: CSTextView? = holder?.get(R.id.cs_member_name)
        val tv_coach_lesson_name: CSTextView? = holder?.get(R.id.tv_coach_lesson_name)
        val cs_member_avatar: CSUserAvatar? = holder?.get(R.id.cs_member_avatar)
        val tv_coach_lesson_title: CSTextView? = holder?.get(R.id.tv_coach_lesson_title)
        val cs_div_line: CSStandardColumnDivideLine? = holder?.get(R.id.cs_div_line)
        val cs_lesson_cancel: CSTextView? = holder?.get(R.id.cs_lesson_cancel)
        val cs_lesson_ok_or_cancel_class: CSTextView? =
            holder?.get(R.id.cs_lesson_ok_or_cancel_class)

        // 不显示
        tv_coach_lesson_title?.visibility = View.GONE
        // Holders are recycled, so these views are hidden on every bind rather than left in
        // whatever state an earlier row set.
        cs_lesson_update_time?.visibility = View.GONE
        cs_lesson_ok_or_cancel_time?.visibility = View.GONE
        cs_lesson_ok_time_or_call_or_status?.visibility = View.GONE
        cs_lesson_cancel?.visibility = View.GONE

        cs_lesson_date?.text = item?.lessonStartAndEndTime() ?: ""
        val classState = item?.classState(c)
        // `classState` returns a pair of background resource and label text, and a null result
        // hides the label.
        cs_lesson_address?.visibility = if (null == classState) View.GONE else View.VISIBLE
        classState?.let {
            cs_lesson_address?.setBackgroundResource(it.first)
            cs_lesson_address?.text = it.second
        }

        // When the item is missing, sex falls back to -1.
        cs_member_avatar?.loadImage(
            item?.faceImg,
            sex = item?.sex ?: -1,
            isClient = false
        )
        // A `privateCourseType` of 1 takes the private path, which shows the member name as it is
        // and keeps the row from opening `clickContent`.
        var isPrivate: Boolean = item?.privateCourseType == 1
        if (isPrivate) {
            // 私教课
            cs_member_name?.text = item?.memberName ?: ""
        } else {
            // 预约的课程 会员名为空 内容为空
            if (item?.memberName.isNullOrEmpty()) {
                cs_member_name?.text = "暂无会员预约"
                // The divider visibility set here is overwritten by the joined/state check further
                // down.
                cs_div_line?.visibility = View.GONE
            } else {
                // For example, memberName "A" with peopleNum 3 gives "A...等3人上课 >".
                cs_member_name?.text =
                    SpannableString(
                        "${item?.memberName ?: ""}...等${item?.peopleNum}人上课 >"
                    )
            }
            wrap_root?.setOnClickListener {
            }
        }

        // Builds "courseName | 一对多" plus "泳教课" when `courseType` is 4, or "私教课" otherwise.
        val course = SpannableStringBuilder()
            .append(item?.courseName ?: "")
            .append(" | ").append("一对多")
            .append(
                if (4 == courseType) {
                    "泳教课"
                } else "私教课"
            )
        cs_lesson_name?.text = course

        tv_coach_lesson_name?.text = item?.lessonCoach() ?: ""

        // Treats the lesson as open to reservation only when `stateInClassTime()` returns 0 or 1.
        val isDeal: Boolean =
            item?.stateInClassTime() == 0
                    || item?.stateInClassTime() == 1
        (item?.joined != false || !isDeal).let {
            cs_div_line?.visibility = if(it) View.GONE else View.VISIBLE
            cs_lesson_ok_or_cancel_class?.visibility = if(it) View.GONE else View.VISIBLE
        }
        cs_lesson_ok_or_cancel_class?.text = SpannableString("预约课程")
        // Passes the item to the hook, and the item may be null.
        cs_lesson_ok_or_cancel_class?.setOnClickListener {
            clickInsteadReserveCourse(item)
        }

        // This listener replaces any earlier one on `wrap_root` and opens content only for a
        // non-private row that has a member name.
        wrap_root?.setOnClickListener {
            if (!isPrivate && !item?.memberName.isNullOrEmpty()) {
                clickContent(item)
            }
        }
    }

    /**
     * Hook called by the reserve button. It does nothing by default, so a subclass must override
     * it to act.
     */
    open fun clickInsteadReserveCourse(ele: CoachCalendarListBean?) {

    }

    /**
     * Hook called by a row click on a non-private lesson that has a member. It does nothing unless
     * overridden.
     */
    open fun clickContent(ele: CoachCalendarListBean?) {

    }
}
