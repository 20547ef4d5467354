/*
 * Shows coach lesson bookings as a grouped list. Each entry in mGroups gives one header row, with
 * a bold 16sp black title, followed by its child lesson rows; no group has a footer. The
 * lessonType passed in at construction picks the child layout: 1 shows pending lessons with
 * confirm actions, and 2 shows confirmed or cancelled lessons with a status badge. The two manager
 * permission flags are read once when the adapter is built. Button taps go to the abstract click
 * methods, which receive the row's item and are implemented by a subclass.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder

import java.util.ArrayList

/**
 *@Description: 分组列表
 */
abstract class CoachLessonGroupAdapter(
        val c: Context,
        val mGroups: ArrayList<GroupLessonBean>,
        val lessonType: Int,
        val lsnType: LsnType,
        val isClub: Boolean,
        var beanSettingBean: List<ClubSettingBean>,
        var privateConfirmation: Int
) : GroupedRecyclerViewAdapter(c) {

    /**
     * This is a mutable copy of isClub. It is read on every child bind, so changing it only
     * affects rows bound after a refresh.
     */
    var isClubMode = isClub

    //是否拥有管理员确认权限
    private val isManager =
            if (lsnType == LsnType.SWIMCOACH) {
                // The permission list is read once, when the adapter is built. Swim-coach lessons
                // check the swim-coach confirm key and every other lesson type checks the coach
                // key.
                Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CONFIRM)
            } else {
                Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CONFIRM)
            }
    /**
     * This uses the same swim and coach split, but for the cancel permission. It decides whether
     * the cancel button appears on pending rows.
     */
    private val isManagerCancel =
        if (lsnType == LsnType.SWIMCOACH) {
            Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CANCEL)
        } else {
            Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CANCEL)
        }

    override fun getGroupCount(): Int {
        return mGroups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null children list counts as zero, so that group shows only its header.
        return mGroups[groupPosition].children?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_coach_group_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        // Returning 0 is fine because hasFooter returns false for every group, so no footer layout
        // is ever inflated.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_work_coach_lesson
    }

    /**
     * This empties the same list object the caller passed in, not a copy, and then refreshes the
     * grouped list.
     */
    fun clear() {
        mGroups.clear()
        notifyDataChanged()
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        holder.get<CSTextView>(R.id.cs_group_header)?.let {
            val header = mGroups[groupPosition].header
            val spannableString = SpannableString(header)
            // The size is converted from sp to pixels because AbsoluteSizeSpan's one-argument
            // constructor takes pixels. Size, color and bold spans all cover the whole header
            // text.
            val headerFontSize = CSSysUtil.sp2px(mContext, 16f)
            spannableString.setSpan(
                AbsoluteSizeSpan(headerFontSize), 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val headerFontColor = ResourcesCompat.getColor(mContext.resources, R.color.color_black, null)
            spannableString.setSpan(
                ForegroundColorSpan(headerFontColor), 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val headerFontStyle = Typeface.BOLD
            spannableString.setSpan(
                StyleSpan(headerFontStyle), 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannableString
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        // The item is null when the group has no children list. Every later use is null-safe, so
        // the row still binds, using empty text, a lesson count of 0 and sex -1 as fallbacks.
        val item = mGroups[groupPosition].children?.get(childPosition)
        val cs_lesson_date = holder.get<CSTextView>(R.id.cs_lesson_date)
        val cs_div_line = holder.get<CSStandardColumnDivideLine>(R.id.cs_div_line)
        val cs_div_line1 = holder.get<CSStandardColumnDivideLine>(R.id.cs_div_line1)

        val cs_lesson_cancel = holder.get<CSTextView>(R.id.cs_lesson_cancel)
        val cs_lesson_num = holder.get<CSTextView>(R.id.cs_lesson_num)
        // For example, courseNum 3 gives "x3" followed by the lesson unit string, and a null item
        // gives "x0…".
        val numStr = "x" + (item?.courseNum ?: 0) + mContext.resources.getString(R.string.unit_lesson)
        val spannableString =SpannableString(numStr)

        cs_lesson_num.text = spannableString

        val cs_member_avatar = holder.get<CSUserAvatar>(R.id.cs_member_avatar)
        cs_member_avatar.loadImage(item?.faceImg, sex = item?.sex ?: -1, isCircle = false)

        val tv_coach_lesson_name = holder.get<CSTextView>(R.id.tv_coach_lesson_name)

        val cs_member_name = holder.get<CSTextView>(R.id.cs_member_name)
        var dateStr = item?.lessonStartAndEndTime() ?: ""
        cs_lesson_date.text = dateStr
        cs_lesson_date.setTextColor(c.resources.getColor(R.color.green_1cae74))
        tv_coach_lesson_name?.let {
            val coachName = item?.lessonCoach() ?: ""
            it.text = coachName
        }
        val prvMode = item?.privateCourseType == 1
        // The coach name is only shown in club mode and stays hidden otherwise.
        tv_coach_lesson_name?.visibility = if (isClubMode ) View.VISIBLE else View.GONE

        if (prvMode){
            cs_member_name?.text = item?.memberName ?: ""
        }else{
            cs_member_name?.text = item?.memberName ?: ""
        }

        //课程名称
        val lessonNameSpan = SpannableStringBuilder()
        lessonNameSpan.append(item?.courseName ?: "")
        //课程名称分割符
        lessonNameSpan.append(" | ")
        // privateCourseType 2 gives the one-to-many label, and any other value, including null,
        // gives one-to-one. Example: "Yoga | 一对多私教课".
        lessonNameSpan.append(if (item?.privateCourseType == 2) "一对多" else "一对一")
        lessonNameSpan.append(if (lsnType == LsnType.SWIMCOACH) "泳教课" else "私教课")
        holder.get<CSTextView>(R.id.cs_lesson_name).text = lessonNameSpan

        val lessonAllType = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_time)

        // lessonType is fixed for the adapter's life. A value other than 1 or 2 skips both
        // branches, so those views keep whatever the layout or an earlier bind left in them.
        when (lessonType) {
            1 -> {
                //待确认私教
                cs_div_line.visibility = View.VISIBLE
                cs_div_line1.visibility = View.INVISIBLE
                // Tapping the status view dials the member's phone. An empty or null phone number
                // makes the tap do nothing.
                holder.get<CSTextView>(R.id.cs_lesson_ok_time_or_call_or_status).setOnClickListener {
                    if (TextUtils.isEmpty(item?.memberPhone)) {
                        return@setOnClickListener
                    }
                    CSSysUtil.callMobile(mContext, item?.memberPhone ?: return@setOnClickListener)
                }
                // Only the first settings entry is read, so beanSettingBean must hold at least one
                // element or this index lookup throws. The lesson counts as code-based when the
                // eliminate-course setting, either the swim or the coach one, equals 2.
                val coachEnabled =
                        if (lsnType == LsnType.SWIMCOACH) {
                            beanSettingBean[0].eliminateSwimCourseWay
                        } else {
                            beanSettingBean[0].eliminateCourseWay
                        } == 2

                if (coachEnabled) {
                    // This overwrites the constructor's privateConfirmation with the matching
                    // settings value, using 0 when that value is null.
                    privateConfirmation = if (lsnType == LsnType.SWIMCOACH) {
                        beanSettingBean[0].swimConfirmation
                    } else {
                        beanSettingBean[0].privateConfirmation
                    } ?: 0
                    //消课方式为消课码时，显示会员消课码按钮
                    lessonAllType.visibility = View.VISIBLE
                    lessonAllType.setBackgroundResource(R.drawable.shape_corner4_solid_1cae74)
                    lessonAllType.setTextColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
                    lessonAllType.text = "会员消课码"
                    lessonAllType.setOnClickListener {
                        //会员课程码
                        clickQrCodeConfirm(item)
                    }
                } else {
                    // The button keeps the same green style, but here it shows the remind-member
                    // text and routes taps to clickRemindMemberConfirm.
                    lessonAllType.visibility = View.VISIBLE
                    lessonAllType.setBackgroundResource(R.drawable.shape_corner4_solid_1cae74)
                    lessonAllType.setTextColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
                    lessonAllType.text = mContext.resources.getString(R.string.main_work_coach_lesson_member_ok)
                    lessonAllType.setOnClickListener {
                        //提醒会员确认
                        clickRemindMemberConfirm(item)
                    }
                }
                // The same update button is hidden in the lessonType 2 branch. Each branch sets it
                // explicitly because holders are recycled.
                val update = holder.get<CSTextView>(R.id.cs_lesson_update_time)
                if (isManager) {
                    //有管理员权限的状况下，显示管理员代替确认按钮
                    update.visibility = View.VISIBLE
                    update.setBackgroundResource(R.drawable.shape_corner4_stroke1_1cae74)
                    update.setTextColor(ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null))
                    update.text = c.resources.getString(R.string.main_work_coach_lesson_member_manager_remind)
                    update.setOnClickListener {
                        //管理员代替确认
                        clickManagerInsteadConfirm(item)
                    }
                } else {
                    update.visibility = View.GONE
                }
            }
            2 -> {
                //已确认或已取消
                cs_div_line.visibility = View.INVISIBLE
                cs_div_line1.visibility = View.VISIBLE
                holder.setVisible(R.id.cs_lesson_update_time, false)
                holder.setVisible(R.id.cs_lesson_num, true)
                // A courseStatus of 0 or null counts as confirmed, which gives the confirm label
                // plus confirmCourseTime. Any other status gives the cancel label plus updateTime.
                // Example: with status 1, the text is the cancel string followed by "时间:" and the
                // update time.
                holder.setText(
                    R.id.cs_lesson_coach_time,
                    "${if ((item?.courseStatus ?: 0) == 0) mContext.resources.getString(R.string.btn_confirm2) else mContext.resources.getString(R.string.btn_cancel)}时间:${(if ((item?.courseStatus ?: 0) == 0) item?.confirmCourseTime else item?.updateTime) ?: ""}"
                )
                // INVISIBLE keeps the button's space in the layout while hiding it.
                lessonAllType.visibility = View.INVISIBLE

                val cs_lesson_ok_time_or_call = holder.get<TextView>(R.id.cs_lesson_ok_time_or_call_or_status)
                CSViewUtils.setDrawables(cs_lesson_ok_time_or_call, 0, -1, mContext)
                holder.setTextColor(R.id.cs_lesson_ok_time_or_call_or_status, mContext.resources.getColor(R.color.color_white))
                // Confirmed rows get the grey (8d8b93) badge and all others get the red (f24c4c)
                // badge, with white text in both cases.
                if ((item?.courseStatus ?: 0) == 0) {
                    holder.setText(R.id.cs_lesson_ok_time_or_call_or_status, mContext.resources.getString(R.string.main_work_group_lesson_member_ok))
                    holder.setBackgroundRes(R.id.cs_lesson_ok_time_or_call_or_status, R.drawable.shape_corner50_solid_8d8b93_start)
                } else {
                    holder.setText(R.id.cs_lesson_ok_time_or_call_or_status, mContext.resources.getString(R.string.main_work_group_lesson_member_cancel))
                    holder.setBackgroundRes(R.id.cs_lesson_ok_time_or_call_or_status, R.drawable.shape_corner50_solid_f24c4c_start)
                }
            }
        }

        /////管理员取消课程
        cs_lesson_cancel.visibility = if (lessonType == 2 || !isManagerCancel)
            View.GONE
        else
            View.VISIBLE
        // The cancel button is visible only in pending mode (lessonType not 2) and only with the
        // cancel permission. The listener is attached on every bind, but a GONE view cannot be
        // tapped.
        cs_lesson_cancel.setOnClickListener {
            //管理员取消
            clickManagerCancelConfirm(item)
        }
    }

    /**
     * Each callback receives the row's item, which may be null. The subclass decides what the
     * action does.
     */
    abstract fun clickManagerCancelConfirm(item: CoachCalendarListBean?)

    abstract fun clickQrCodeConfirm(item: CoachCalendarListBean?)

    abstract fun clickRemindMemberConfirm(item: CoachCalendarListBean?)

    abstract fun clickManagerInsteadConfirm(item: CoachCalendarListBean?)

    abstract fun obtainLessonTitle(bean: CoachCalendarListBean?): CharSequence

}
