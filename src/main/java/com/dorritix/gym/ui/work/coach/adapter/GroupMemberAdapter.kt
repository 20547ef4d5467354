/*
 * Shows a group lesson's detail as a list: position 0 is a header built from the lesson bean
 * `extra`, and positions 1 and up map to `data[position - 1]`. Each entry's `flagEmpty` picks
 * either a member row or an empty placeholder. The header's check-in count and its check button
 * depend on the lesson's time state and on the first entry of `beanSettingBean`. A tap on that
 * button goes to the abstract `clickQrCodeConfirm`, which a subclass supplies. The adapter reads
 * `data` by reference, so the caller must notify it after changing the list.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * Subclasses must implement `clickQrCodeConfirm`. Only index 0 of `beanSettingBean` is ever read,
 * and since it is a `var` it can be swapped before a rebind.
 */
abstract class GroupMemberAdapter(
    val context: Context,
    val data: ArrayList<GroupLessonPlanDetailReservedMemberListBean>,
    val extra: GroupLessonPlanListBean?,
    var beanSettingBean: List<ClubSettingBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the constructor context and reused for every inflate, both header and member
     * rows.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // View types: 999 is the lesson header, -1 the empty placeholder, anything else a member row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                // The placeholder view is created in code rather than inflated, and the
                // no-arrival-details text is fixed here at creation.
                val emptyView = CSSysUtil.attachListEmptyView(
                    context, text = "暂无约课到店详情"
                )
                emptyView.setBackgroundColor(
                    ResourcesCompat.getColor(emptyView.context.resources, R.color.color_white, null)
                )
                VhEmpty(emptyView)
            }
            999 -> {
                val item = inflater.inflate(R.layout.layout_group_detail_header, parent, false)
                MemberHeaderItemHolder(item)
            }
            else -> {
                val item = inflater.inflate(R.layout.item_group_detail_member, parent, false)
                MemberItemHolder(item)
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra slot is added for the header at position 0. For example, 3 members give 4
        // items, and an empty `data` still shows the header alone.
        return data.size + 1
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {

        // `VhEmpty` has no branch here, so a placeholder keeps whatever it got at creation.
        when (h) {
            is MemberHeaderItemHolder -> {
                // Every header field falls back to an empty string when `extra` is null, so the
                // header renders blank instead of failing.
                h.tvTitle.text = extra?.templateName ?: ""
                h.tvClassTime.text =
                    SpannableString("${extra?.scheduleTime ?: ""}")
                h.tvClassTime1.text = extra?.classTimePeriodWithHyphen() ?: ""
                h.tvCoach.text =
                    SpannableString(
                        StringBuilder().append(
                            context.resources.getString(
                                R.string.main_work_group_service_child2_product_course_coach
                            )
                        ).append(": ")
                            .append(
                                extra?.instructorName ?: ""
                            ).toString()
                    )

                h.tvAddr.text = SpannableString(
                    StringBuilder("教室: ")
                        .append(
                            extra?.classroomName ?: ""
                        )
                        .toString()
                )

                h.tvSeatState.text =
                    extra?.pureSeatUsingOvMultiLine(context) ?: ""
                // A null `extra` is treated as state 1. Any state other than -1, 0 or 1 sets
                // neither `tvCheckIn` nor `tvCheck`, so a recycled header keeps its earlier
                // visibility.
                when (extra?.stateInClassTime() ?: 1) {
                    -1 ->{
                        h.tvCheckIn.visibility= View.VISIBLE
                        h.tvCheckIn.text = SpannableString(
                            StringBuilder().append(context.resources
                                .getString(R.string.main_work_group_lesson_sign))
                                .append(':')
                                .append(
                                    extra?.realJoinNum ?: 0
                                )
                                .append(context.resources.getString(R.string.unit_person))
                                .toString()
                        )
                        if(beanSettingBean.isNotEmpty()){
                            if( beanSettingBean[0].confirmGroupcourseWay == 2){
                                h.tvCheck.visibility = View.VISIBLE
                            }else{
                                h.tvCheck.visibility = View.GONE
                            }
                        }else{
                            h.tvCheck.visibility = View.GONE
                        }
                    }
                    0 ->{
                        h.tvCheckIn.visibility= View.VISIBLE
                        // Unlike state -1, the number is appended only when `realJoinNum` is above
                        // zero. A zero or null `realJoinNum` shows the bare label.
                        if ((extra?.realJoinNum ?: 0) > 0) {
                            h.tvCheckIn.text = SpannableString(
                                StringBuilder().append(context.resources
                                    .getString(R.string.main_work_group_lesson_sign))
                                    .append(':')
                                    .append(
                                        extra?.realJoinNum ?: 0
                                    )
                                    .append(context.resources.getString(R.string.unit_person))
                                    .toString()
                            )
                        } else {
                            h.tvCheckIn.text =
                                context.resources.getString(R.string.main_work_group_lesson_sign)
                        }
                        if(beanSettingBean.isNotEmpty()){
                            if( beanSettingBean[0].confirmGroupcourseWay == 2){
                                h.tvCheck.visibility = View.VISIBLE
                            }else{
                                h.tvCheck.visibility = View.GONE
                            }
                        }else{
                            h.tvCheck.visibility = View.GONE
                        }
                    }
                    // State 1 hides the count. The check button's visibility is set only when
                    // `beanSettingBean` is non-empty; with an empty list it stays as last bound.
                    1->{
                        h.tvCheckIn.visibility= View.GONE
                        if(beanSettingBean.isNotEmpty()){
                            if( beanSettingBean[0].confirmGroupcourseWay == 2){
                                // A `groupCourseConfirmation` of 0 hides the button outright. A
                                // null value skips this branch, and the `?: 0` below then makes
                                // the threshold 0.
                                if(beanSettingBean[0].groupCourseConfirmation== 0){
                                    h.tvCheck.visibility = View.GONE
                                }else{
                                    val time= CSDateUtils.timeDiffCalculation(
                                        CSDateUtils.timeStringToLong(
                                            extra?.startTime
                                        )
                                    )
                                    // The button is visible while the time difference to
                                    // `startTime` is below the configured value. For example, a
                                    // threshold of 30 with a difference of 20 shows it, and a
                                    // difference of 40 hides it.
                                    if(time < (beanSettingBean[0].groupCourseConfirmation ?: 0)){
                                        h.tvCheck.visibility = View.VISIBLE
                                    }else{
                                        h.tvCheck.visibility = View.GONE
                                    }
                                }
                            }else{
                                h.tvCheck.visibility = View.GONE
                            }
                        }
                    }
                    else -> Unit
                }


                // The listener is re-set on every bind, replacing the previous one. It passes the
                // current `extra`, which may be null.
                h.tvCheck.setOnClickListener {
                    clickQrCodeConfirm(extra)
                }
            }
            is MemberItemHolder -> {
                // Subtracting 1 skips the header, so adapter position 1 reads `data[0]`.
                val content = data[position - 1]
                // The displayed index is the adapter position, so members are numbered from 1.
                h.tvIndex.text = SpannableString(position.toString())
                // The name and phone are separated by a blank line. Both spans run from the first
                // newline to the end, so only the phone (and the gap) turns grey at 12sp, while
                // the name keeps the default style.
                val str = SpannableString("${content.memberName}\n\n${content.memberPhone}")
                str.setSpan(
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(context.resources, R.color.grey_8d8b93, null)
                    ),
                    str.indexOf("\n"), str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                str.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)),
                    str.indexOf("\n"),
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                h.tvName.text = str
                val sb = StringBuilder()
                // `TextUtils.isEmpty` covers both null and "", and either one shows the
                // not-arrived text. Otherwise the value is parsed with `HH:mm:ss` and formatted
                // back with the same pattern.
                if (TextUtils.isEmpty(content.arrivalTime)) {
                    sb.append("到店时间：未到店")
                } else {
                    sb.append("到店时间：")
                        .append(
                            CSDateUtils.format(
                                CSDateUtils.parse(content.arrivalTime, "HH:mm:ss").time, "HH:mm:ss"
                            )
                        )
                }
                h.tvReservedTime.text = sb
                // A null `sex` is passed as -1, and the avatar is drawn without circular cropping.
                h.avatar.loadImage(
                    content.faceImg,
                    sex = content.sex ?: -1,
                    isCircle = false
                )
            }
        }
    }

    /**
     * Called from the header's check button with the lesson bean given to the constructor, which
     * may be null.
     */
    abstract fun clickQrCodeConfirm(b: GroupLessonPlanListBean?)

    /**
     * Position 0 is always the header type, so the header never reads `data`.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 999
            else -> {
                // The member's own `flagEmpty` decides the row type. A value of -1 gives the
                // placeholder and any other value gives a member row, except 999, which would
                // create a header holder.
                data[position - 1].flagEmpty
            }
        }
    }

    /**
     * Holder for the placeholder; it has no views to bind.
     */
    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Looks up the header's views once per holder so binds don't repeat the searches.
     */
    class MemberHeaderItemHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle: CSTextView = v.findViewById(R.id.cs_group_lesson_name)
        val tvClassTime: CSTextView = v.findViewById(R.id.cs_group_lesson_time)
        val tvClassTime1: CSTextView = v.findViewById(R.id.cs_group_lesson_time1)
        val tvCoach: CSTextView = v.findViewById(R.id.cs_group_lesson_coach)
        val tvAddr: CSTextView = v.findViewById(R.id.cs_group_lesson_address)
        val tvSeatState: CSTextView = v.findViewById(R.id.cs_group_lesson_person)
        val tvCheckIn: CSTextView = v.findViewById(R.id.cs_group_lesson_person_total)
        val tvCheck: CSTextView = v.findViewById(R.id.cs_group_lesson_check_in_code)
    }

    /**
     * Looks up a member row's views once per holder for reuse in `onBindViewHolder`.
     */
    class MemberItemHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val tvBg: ConstraintLayout = v.findViewById(R.id.group_detail_member_bg)
        val tvIndex: CSTextView = v.findViewById(R.id.cs_group_member_ranking)
        val tvName: CSTextView = v.findViewById(R.id.cs_group_member_name)
        val tvReservedTime: CSTextView = v.findViewById(R.id.item_member_reserved_time)
        val avatar: CSUserAvatar = v.findViewById(R.id.cs_group_member_avatar)
    }
}
