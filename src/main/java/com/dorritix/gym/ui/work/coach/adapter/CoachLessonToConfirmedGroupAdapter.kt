/*
 * Binds coach private lessons that still await confirmation into a grouped RecyclerView, one
 * header per FmLessonGroup and one row per CoachCalendarListBean in that group's data list.
 * setGroups and clear swap or empty the shared group list and then call notifyDataChanged, so the
 * base adapter re-reads the counts and rebinds. Each row picks which action buttons to show from
 * whether the lesson's end time has passed, its remaining confirmation count, its course type, two
 * permission flags read at construction and the first ClubSettingBean. Taps are handed to the
 * abstract click callbacks, so a subclass supplies the actual confirm, cancel, remind and QR
 * behaviour.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.ui.work.coach.calendar.FmLessonGroup
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder

/**
 * Abstract; a subclass must implement the click callbacks, and beanSettingBean must hold at least
 * one entry before any row with pending confirmations is bound.
 */
abstract class CoachLessonToConfirmedGroupAdapter(
    val c: Context,
    groups: ArrayList<FmLessonGroup>,
    val lsnType: LsnType,
    val isClub: Boolean,
    var beanSettingBean: List<ClubSettingBean>,
    var privateConfirmation: Int,
    var qrCodeUrl: String
) : GroupedRecyclerViewAdapter(c) {

    private var mGroups: ArrayList<FmLessonGroup>? = groups
    /**
     * Read once when the adapter is built, with the permission key picked by lsnType, so a later
     * change to the local permissions shows only in a newly built adapter.
     */
    private val isManager: Boolean = Constants.obtainLocalAvailablePermission().contains(
        if (lsnType == LsnType.SWIMCOACH) PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CONFIRM
        else PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CONFIRM
    ) //管理员确认权限
    private val isManagerCancel: Boolean = Constants.obtainLocalAvailablePermission().contains(
        if (lsnType == LsnType.SWIMCOACH) PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CANCEL
        else PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CANCEL
    ) //管理员取消权限

    /**
     * Starts from isClub and decides, on each bind, whether the coach name tag is shown; a change
     * appears only after rows are rebound.
     */
    var isClubMode: Boolean = isClub

    /**
     * Every group gets a header and none gets a footer, so the footer layout and footer binding
     * below are never reached.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }


    /**
     * Gives zero groups when setGroups was called with null.
     */
    override fun getGroupCount() = mGroups?.size ?: 0

    /**
     * Expects mGroups to be set whenever groups exist; a group whose data is null counts as zero
     * rows.
     */
    override fun getChildrenCount(groupPosition: Int) = mGroups!![groupPosition].data?.size ?: 0

    /**
     * Empties the list object in place, so the caller's list passed to the constructor or
     * setGroups is emptied too.
     */
    fun clear() {
        mGroups?.clear()
        notifyDataChanged()
    }

    /**
     * Keeps the given reference rather than a copy, so later edits to that list show on the next
     * notify.
     */
    fun setGroups(groups: ArrayList<FmLessonGroup>?) {
        this.mGroups = groups
        notifyDataChanged()
    }


    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_coach_group_tobe_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    /**
     * Hides the header when setStatusTiele gives null or empty; otherwise the whole title is drawn
     * at 15sp, in the green colour resource and bold, with the three spans covering 0 to its
     * length.
     */
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val txt = holder.get<CSTextView>(R.id.cs_group_header)
        txt.setVisibility(if (mGroups?.get(groupPosition)?.setStatusTiele().isNullOrEmpty()) View.GONE else View.VISIBLE)
        txt?.let {
            val titleTxt = mGroups?.get(groupPosition)?.setStatusTiele() ?: ""
            val obj = SpannableString(titleTxt)

            val sp2px = CSSysUtil.sp2px(mContext, 15f)
            obj.setSpan(AbsoluteSizeSpan(sp2px), 0, obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            obj.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(mContext.resources, R.color.color_15b46b, null)),
                0,
                obj.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            obj.setSpan(StyleSpan(Typeface.BOLD), 0, obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            txt.setText(obj)
        }
    }

    /**
     * Each callback gets the row's bean, which may be null when the group or index holds no data.
     */
    abstract fun clickUpdateTimeConfirm(b: CoachCalendarListBean?)
    abstract fun clickManagerInsteadConfirm(b: CoachCalendarListBean?)
    abstract fun clickOneToOneMemberConfirm(b: CoachCalendarListBean?)
    abstract fun clickOneToMoreMemberConfirm(b: CoachCalendarListBean?)
    abstract fun clickRemindMemberConfirm(b: CoachCalendarListBean?)
    abstract fun clickCancelConfirm(b: CoachCalendarListBean?)
    abstract fun clickQrCodeConfirm(b: CoachCalendarListBean?)
    abstract fun clickManagerCancelConfirm(b: CoachCalendarListBean?)
    abstract fun clickOneToOneManagerConfirm(b: CoachCalendarListBean?)
    abstract fun clickOneToMoreManagerConfirm(b: CoachCalendarListBean?)

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_work_tobe_coach_lesson
    }

    /**
     * Steps run in order and later ones override earlier visibility: the action buttons by end
     * time, then the confirmation tag at the count check, then the class-state pair, which may
     * hide that tag again. Visibility is set on each bind because holders are reused between rows.
     */
    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        val b = mGroups?.get(groupPosition)?.data?.get(childPosition)
        val itemContCl = holder.get<ConstraintLayout>(R.id.item_tobe_coach_lesson_cl)
        val confirmTimeTv = holder.get<CSTextView>(R.id.cs_lesson_update_time)
        val okOrLaterCancelTv = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_time)
        val timeTv = holder.get<CSTextView>(R.id.cs_lesson_ok_time_or_call_or_status)
        val addTv = holder.get<CSTextView>(R.id.cs_lesson_address)

        val durationTv = holder.get<CSTextView>(R.id.cs_lesson_date)
        val courseName = holder.get<CSTextView>(R.id.cs_lesson_name)
        val lessonNum = holder.get<CSTextView>(R.id.cs_lesson_num)
        val memberName = holder.get<CSTextView>(R.id.cs_member_name)
        val clubNameTag = holder.get<CSTextView>(R.id.tv_coach_lesson_name)
        val header = holder.get<CSUserAvatar>(R.id.cs_member_avatar)
        val isOkTv = holder.get<CSTextView>(R.id.tv_coach_lesson_title)
        val divLine = holder.get<CSStandardColumnDivideLine>(R.id.cs_div_line)

        val memberConfirmCds = holder.get<CSTextView>(R.id.cs_lesson_cancel)
        // For example courseNum 3 gives "x3" followed by the unit string; a null bean gives "x0".
        lessonNum?.let {
            val str: SpannableString = SpannableString(
                "x" + (b?.courseNum ?: 0) +
                        mContext.resources.getString(R.string.unit_lesson)
            )
            lessonNum.text = str
        }


        clubNameTag?.let {
            val str = b?.lessonCoach() ?: ""
            clubNameTag.text = str
        }
        clubNameTag?.visibility = if (isClubMode) View.VISIBLE else View.GONE

        // For example courseName "Yoga", privateCourseType 2 and a swim coach give "Yoga |
        // 一对多泳教课"; any type other than 2, null included, reads as 一对一.
        val builder = SpannableStringBuilder()
        builder.append(b?.courseName ?: "")
        if (lsnType == LsnType.SWIMCOACH) {
            builder.append(" | ")
                .append(if (b?.privateCourseType == 2) "一对多" else "一对一")
                .append("泳教课")
        } else {
            builder.append(" | ")
                .append(if (b?.privateCourseType == 2) "一对多" else "一对一")
                .append("私教课")
        }
        courseName?.text = builder


        //未绑定会员，切换到一对一课程且未确认
        if (b?.privateCourseType == 1) {
            memberName?.text = b.memberName ?: ""
            itemContCl?.isEnabled = false
        } else {
            // With no member name the row shows the placeholder and hides the status tag,
            // update-time button and divider.
            if (b?.memberName.isNullOrEmpty()) {
                memberName?.text = "暂无会员预约"
                isOkTv?.visibility = View.GONE
                confirmTimeTv.visibility = View.GONE
                divLine?.visibility = View.GONE
                itemContCl?.isEnabled = false
            } else {
                itemContCl?.isEnabled = true
                isOkTv?.visibility = View.VISIBLE
                // For example memberName "A" and peopleNum 3 give "A...等3人上课 >".
                memberName?.text =
                    (b?.memberName ?: "") + "..." + "等" + b?.peopleNum + "人上课 >"
            }

            // The listener checks the type and name again at tap time, so a disabled or memberless
            // row does not send the remind callback.
            itemContCl.setOnClickListener {
                if (b?.privateCourseType != 1 && !b?.memberName.isNullOrEmpty()) {
                    clickRemindMemberConfirm(b)
                }
            }
        }
        // The manager-cancel button needs the cancel permission; for type 2 the count must be
        // above 0, for other types any non-zero count, negative included, shows it.
        if (b?.privateCourseType == 2) {
            memberConfirmCds.visibility =
                if (isManagerCancel && (b?.surplusConfirmCount
                        ?: 0) > 0
                ) View.VISIBLE else View.GONE
        } else
            memberConfirmCds.visibility =
                if (isManagerCancel && (b?.surplusConfirmCount ?: 0) != 0) View.VISIBLE else View.GONE
        // Whatever the checks above gave, a stateInClassTime of 1 hides this button.
        if (b?.stateInClassTime() == 1) {
            memberConfirmCds.visibility = View.GONE
        }
        durationTv?.let {
            durationTv.text = b?.lessonStartAndEndTime() ?: ""
        }

        // The end time is parsed as "yyyy-MM-dd HH:mm:ss" and compared with the current clock in
        // milliseconds; the first branch handles lessons that have ended, the else branch those
        // that have not.
        if (System.currentTimeMillis() > CSDateUtils.parse(
                b?.endTime,
                "yyyy-MM-dd HH:mm:ss"
            ).time
        ) {
            // With no confirmations left, both the member-confirm button and the roll-call button
            // are hidden.
            if ((b?.surplusConfirmCount ?: 0) == 0) {
                okOrLaterCancelTv.visibility = View.GONE
                val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                confimTimeCds.visibility = View.GONE
            } else {
                // The fragment shows the rows once the club settings have come: index 0 is there.
                // Eliminate way 2 shows the roll-call button, which opens the QR flow, in place of
                // the member-confirm button.
                val confirmType =
                    if (lsnType == LsnType.SWIMCOACH) beanSettingBean[0].eliminateSwimCourseWay == 2 else beanSettingBean[0].eliminateCourseWay == 2
                if (confirmType) {
                    val confirmTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                    confirmTimeCds.visibility = View.VISIBLE
                    okOrLaterCancelTv.visibility = View.GONE
                } else {
                    val confirmTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                    confirmTimeCds.visibility = View.GONE
                    okOrLaterCancelTv.visibility = View.VISIBLE
                }
            }
            // The member-confirm button is styled and wired even when the branch above hid it, so
            // it is ready if a later bind shows it; taps go to the one-to-more callback for type 2
            // and the one-to-one callback otherwise.
            okOrLaterCancelTv.setBackgroundResource(R.drawable.shape_corner4_solid_1cae74)
            okOrLaterCancelTv.setTextColor(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.color_white,
                    null
                )
            )
            okOrLaterCancelTv.text =
                mContext.resources.getString(R.string.main_work_coach_lesson_member_ok)
            okOrLaterCancelTv.setOnClickListener {
                if (b?.privateCourseType == 2) {
                    this.clickOneToMoreMemberConfirm(b)
                } else this.clickOneToOneMemberConfirm(b)
            }
            // Only managers get the reminder button, and only for rows with a member name; as with
            // member confirm, type 2 goes to the one-to-more callback. Non-managers have it
            // hidden.
            if (isManager) {
                if (b?.memberName.isNullOrEmpty()) {
                    confirmTimeTv.visibility = View.GONE
                } else confirmTimeTv.visibility = View.VISIBLE
                confirmTimeTv.setBackgroundResource(R.drawable.shape_corner4_stroke1_1cae74)
                confirmTimeTv.setTextColor(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.green_1cae74,
                        null
                    )
                )
                confirmTimeTv.text =
                    c.resources.getString(R.string.main_work_coach_lesson_member_manager_remind)
                confirmTimeTv.setOnClickListener {
                    if (b?.privateCourseType == 2) {
                        this.clickOneToMoreManagerConfirm(b)
                    } else this.clickOneToOneManagerConfirm(b)
                }
            } else confirmTimeTv.visibility = View.GONE
        } else {
            // Inside this check b is smart-cast to non-null, because a null bean gives null here
            // and never equals 0. At state 0 the cancel and update buttons and the divider are
            // hidden, and the roll-call button shows only when confirmations remain and eliminate
            // way is 2.
            if (b?.stateInClassTime() == 0) {
                divLine.visibility = View.GONE
                okOrLaterCancelTv.visibility = View.GONE
                confirmTimeTv.visibility = View.GONE
                if (b.surplusConfirmCount == 0) {
                    val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                    confimTimeCds.visibility = View.GONE
                } else {
                    //点名确认的几种情况
                    val confirmType =
                        if (lsnType == LsnType.SWIMCOACH) beanSettingBean[0].eliminateSwimCourseWay == 2 else beanSettingBean[0].eliminateCourseWay == 2
                    if (confirmType) {
                        val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                        confimTimeCds.visibility = View.VISIBLE
                    } else {
                        val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                        confimTimeCds.visibility = View.GONE
                    }
                }
            } else {
                // For any other state, null bean included, the roll-call button needs three
                // things: remaining confirmations, eliminate way 2 and a non-zero confirmation
                // setting.
                if (b?.surplusConfirmCount != 0) {
                    val confirmType =
                        if (lsnType == LsnType.SWIMCOACH) beanSettingBean[0].eliminateSwimCourseWay == 2 else beanSettingBean[0].eliminateCourseWay == 2
                    if (confirmType) {
                        val confirm =
                            if (lsnType == LsnType.SWIMCOACH) beanSettingBean[0].swimConfirmation != 0 else beanSettingBean[0].privateConfirmation != 0
                        if (confirm) {
                            // time1 is true when timeDiffCalculation of the start time is below
                            // the setting, in whatever unit that call returns. For example, with a
                            // setting of 30, a difference of 20 shows roll-call and 40 hides it.
                            val time1 = if (lsnType == LsnType.SWIMCOACH)
                                CSDateUtils.timeDiffCalculation(
                                    CSDateUtils.timeStringToLong(
                                        b?.startTime
                                    )
                                ) < (beanSettingBean[0].swimConfirmation ?: 0)
                            else CSDateUtils.timeDiffCalculation(
                                CSDateUtils.timeStringToLong(
                                    b?.startTime
                                )
                            ) < (beanSettingBean[0].privateConfirmation ?: 0)
                            if (time1) {
                                val confimTimeCds =
                                    holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                                confimTimeCds.visibility = View.VISIBLE
                            } else {
                                val confimTimeCds =
                                    holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                                confimTimeCds.visibility = View.GONE
                            }
                        } else {
                            val confimTimeCds =
                                holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                            confimTimeCds.visibility = View.GONE
                        }
                    } else {
                        val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                        confimTimeCds.visibility = View.GONE
                    }
                } else {
                    val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
                    confimTimeCds.visibility = View.GONE
                }

                // Lessons that have not ended show the outlined cancel button. The update-time
                // button shows for types other than 2 and is overridden further down when no
                // confirmations remain.
                okOrLaterCancelTv.visibility = View.VISIBLE
                okOrLaterCancelTv.setBackgroundResource(R.drawable.shape_corner4_stroke1_1cae74)
                okOrLaterCancelTv.setTextColor(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.green_1cae74,
                        null
                    )
                )
                okOrLaterCancelTv.text =
                    mContext.resources.getString(R.string.main_work_coach_lesson_member_cancel)

                confirmTimeTv.text =
                    c.resources.getString(R.string.main_work_coach_lesson_member_update_time)
                confirmTimeTv.visibility =
                    if (b?.privateCourseType == 2) View.GONE else View.VISIBLE
                confirmTimeTv?.setOnClickListener {
                    clickUpdateTimeConfirm(b)
                }
                okOrLaterCancelTv?.setOnClickListener {
                    clickCancelConfirm(b)
                }
            }
            // Hidden here for lessons that have not ended, but the count check below sets it
            // visible again whenever confirmations remain.
            isOkTv.visibility = View.GONE
        }
        // The QR callback is wired on every row, whether or not the roll-call button is visible.
        val confimTimeCds = holder.get<CSTextView>(R.id.cs_lesson_ok_or_cancel_class)
        confimTimeCds.setOnClickListener {
            clickQrCodeConfirm(b)
        }

        // A missing sex is passed as -1.
        header?.loadImage(b?.faceImg, sex = b?.sex ?: -1, isCircle = false)

        //一对一课程显示只显示已确认/待确认，不显示待多少位会员确认
        if ((b?.surplusConfirmCount ?: 0) == 0) {
            isOkTv?.text = "已确认"
            isOkTv?.setTextColor(ContextCompat.getColor(c, R.color.color_72d7af))
            isOkTv?.setBackgroundResource(R.drawable.shape_corner3_solid_def4eb)
            confirmTimeTv.visibility = View.GONE
            divLine.visibility = View.GONE
        } else {
            isOkTv?.visibility = View.VISIBLE
            divLine.visibility = View.VISIBLE
            if (b?.privateCourseType == 2) {
                val txt = "待${b.surplusConfirmCount}位会员确认"
                isOkTv?.text = txt
            } else {
                isOkTv?.text = "待会员确认"
            }
            isOkTv?.setTextColor(ContextCompat.getColor(c, R.color.color_f98c54))
            isOkTv?.setBackgroundResource(R.drawable.shape_corner3_solid_fadada)

        }

        // classState gives a background resource and a label; null hides the address view. The
        // labels 待上课 and 上课中 also hide the confirmation tag, which is the last change to that tag
        // on this bind.
        val pair = b?.classState(c)
        addTv?.visibility = if (null == pair) View.GONE else View.VISIBLE
        pair?.let {
            addTv?.setBackgroundResource(it.first)
            addTv?.text = it.second
            if (pair.second == "待上课" || pair.second == "上课中") {
                isOkTv?.visibility = View.GONE
            }
        }
        // Type 2 rows send this button to the remind callback, other types to manager cancel.
        memberConfirmCds.setOnClickListener {
            if (b?.privateCourseType == 2) {
                this.clickRemindMemberConfirm(b)
            } else this.clickManagerCancelConfirm(b)
        }
    }

    /**
     * Inflated against parent without attaching, so the base adapter decides where it is placed.
     */
    override fun getEmptyView(parent: ViewGroup): View {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.group_adapter_coach_empty_view, parent, false)
        return view
    }
}
