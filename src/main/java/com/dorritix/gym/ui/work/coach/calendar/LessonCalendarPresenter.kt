/*
 * Each public method runs one backend request for the coach lesson calendar inside
 * baseScope.launchWhenCreated and hands the outcome to the attached view v. The request is built
 * by the matching *Block call and awaited through api(...), which yields a resource carrying
 * isSuccess(), result, e and code. On success the result is delivered only if v implements the
 * narrower callback interface the method needs; in every other case the error and code go to a
 * failure callback. The only state the methods share is v, so the methods can be called in any
 * order and each call stands alone.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.ILessonSettings
import com.dorritix.gym.ui.work.coach.calendar.v.ICalendarMultilsnReservedList
import com.dorritix.gym.ui.work.coach.calendar.v.ICoachLessonCalendarList
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonCheckIn
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonPlanList
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonReserveMemberList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonCalendarOverview
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpCancelReserve
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpEdit
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpRemindMember
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerConfirmLesson
import com.dorritix.gym.ui.work.coach.calendar.v.INeedOpLessonCount

/**
 * The presenter is typed against IBaseView, so every success path tests v at runtime against a
 * specific interface; one presenter can then serve screens that implement only some of these
 * callbacks.
 */
class LessonCalendarPresenter : BasePresenter<IBaseView>() {

    //教練日曆
    fun lessonList(type: Int, req: ReqCoachCalendar) {
        baseScope.launchWhenCreated {
            val resource = api(lessonListBlock(type, req))
            // Both conditions must hold: a successful request whose view lacks
            // ICoachLessonCalendarList still ends up in onFailed, carrying resource.e and
            // resource.code.
            if (resource.isSuccess() && v is ICoachLessonCalendarList) {
                (v as ICoachLessonCalendarList).onLessonList(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //教练日历每日
    fun calendarOverview(
        startTime: String,
        endTime: String,
        instructorId: String?,
        courseType: Int = 2
    ) {
        baseScope.launchWhenCreated {
            // The block takes instructorId first, then the time range; a null instructorId and the
            // courseType default of 2 are passed through unchanged.
            val resource = api(calendarOverviewBlock(instructorId, startTime, endTime, courseType))
            if (resource.isSuccess() && v is ILessonCalendarOverview) {
                (v as ILessonCalendarOverview).onCalendarOV(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //修改时间
    fun opReserveEditTime(reservedId: String, targetTime: String) {
        baseScope.launchWhenCreated {
            // reservedId names the booking to move and targetTime its new time; the view only gets
            // onReserveEdited with no payload, so it must refresh on its own.
            val resource = api(opReserveEditTimeBlock(reservedId, targetTime))
            if (resource.isSuccess() && v is ILessonOpEdit) {
                (v as ILessonOpEdit).onReserveEdited()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //取消预约
    fun opReservedCancel(reservedId: String) {
        baseScope.launchWhenCreated {
            val resource = api(opReservedCancelBlock(reservedId))
            if (resource.isSuccess() && v is ILessonOpCancelReserve) {
                (v as ILessonOpCancelReserve).onCancelReserved()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    /**
     * Ends in the same onCancelReserved callback as the single-booking cancel, so the callback
     * alone does not tell the view which of the two cancels finished.
     */
    fun opReservedMultiLessonCancel(reservedId: String) {
        baseScope.launchWhenCreated {
            val resource = api(opReservedMultiLessonCancelBlock(reservedId))
            if (resource.isSuccess() && v is ILessonOpCancelReserve) {
                (v as ILessonOpCancelReserve).onCancelReserved()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    /**
     * This and the next two methods all finish in onReminded; they differ only in the id sent: a
     * many-people course id, a group schedule id or a single reservation id.
     */
    fun remindMemberMoreConfirm(manyPeopleCourseId: String) {
        baseScope.launchWhenCreated {
            val resource = api(remindMemberMoreConfirmBlock(manyPeopleCourseId))
            if (resource.isSuccess() && v is ILessonOpRemindMember) {
                (v as ILessonOpRemindMember).onReminded()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun groupRemindMemberConfirm(scheduleId: String) {
        baseScope.launchWhenCreated {
            val resource = api(groupRemindMemberConfirmBlock(scheduleId))
            if (resource.isSuccess() && v is ILessonOpRemindMember) {
                (v as ILessonOpRemindMember).onReminded()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun remindMemberConfirm(reservedId: String) {
        baseScope.launchWhenCreated {
            val resource = api(remindMemberConfirmBlock(reservedId))
            if (resource.isSuccess() && v is ILessonOpRemindMember) {
                (v as ILessonOpRemindMember).onReminded()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //我的课程每日
    fun groupLessonCalendarOv(
        startTime: String,
        endTime: String,
        instructorId: String?
    ) {
        baseScope.launchWhenCreated {
            // Fills the same onCalendarOV callback as calendarOverview, but no course type is
            // sent, so a view can reuse one overview renderer for both sources.
            val resource = api(groupLessonCalendarOvBlock(instructorId, startTime, endTime))
            if (resource.isSuccess() && v is ILessonCalendarOverview) {
                (v as ILessonCalendarOverview).onCalendarOV(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun groupLessonReservedList(targetDay: String, instructorId: String?) {
        baseScope.launchWhenCreated {
            // Again the block takes instructorId before targetDay, the reverse of this method's
            // own parameter order.
            val resource = api(groupLessonReservedListBlock(instructorId, targetDay))
            if (resource.isSuccess() && v is IGroupLessonPlanList) {
                (v as IGroupLessonPlanList).onLessonPlanList(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    /**
     * Takes no arguments; the settings result goes to ILessonSettings, an interface from the main
     * UI package rather than the calendar views.
     */
    fun busiLessonSettings() {
        baseScope.launchWhenCreated {
            val resource = api(busiLessonSettingsBlock())
            if (resource.isSuccess() && v is ILessonSettings) {
                (v as ILessonSettings).onBusiLessonSettings(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    /**
     * The block receives lessonId before readNum; both values are echoed back in onCheckIn so the
     * view can update the row it checked in without a reply payload.
     */
    fun groupLessonCheckIn(readNum: Int, lessonId: String) {
        baseScope.launchWhenCreated {
            val resource = api(groupLessonCheckInBlock(lessonId, readNum))
            if (resource.isSuccess() && v is IGroupLessonCheckIn) {
                (v as IGroupLessonCheckIn).onCheckIn(readNum, lessonId)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun groupLessonReservedMemberList(id: String) {
        baseScope.launchWhenCreated {
            val resource = api(groupLessonReservedMemberListBlock(id))
            if (resource.isSuccess() && v is IGroupLessonReserveMemberList) {
                (v as IGroupLessonReserveMemberList).onReservedMemberList(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun reservedCoachLessonCount(instructorId: String?, courseType: Int = 2) {
        baseScope.launchWhenCreated {
            // courseType defaults to 2 here as in calendarOverview, so both calls query the same
            // course type unless a caller overrides it.
            val resource = api(reservedCoachLessonCountBlock(instructorId, courseType))
            if (resource.isSuccess() && v is INeedOpLessonCount) {
                (v as INeedOpLessonCount).onNeedOPCount(resource.result)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //会所确认多人课程
    fun managerConfirmMoreLesson(
        manyPeopleCourseId: String,
        p: Int = -1
    ) {
        baseScope.launchWhenCreated {
            // Only manyPeopleCourseId is sent to the block.
            val resource = api(managerConfirmMoreLessonBlock(manyPeopleCourseId))
            if (resource.isSuccess() && v is IManagerConfirmLesson) {
                (v as IManagerConfirmLesson).onManagerConfirm()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //会所确认私课
    fun managerConfirmLesson(
        reserveId: String,
        p: Int = -1
    ) {
        baseScope.launchWhenCreated {
            // Shares onManagerConfirm with the many-people confirm, so both confirm kinds look
            // alike to the view.
            val resource = api(managerConfirmLessonBlock(reserveId))
            if (resource.isSuccess() && v is IManagerConfirmLesson) {
                (v as IManagerConfirmLesson).onManagerConfirm()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //教练预约列表
    fun multilsnReservedList(manyPeopleCourseId: String) {
        baseScope.launchWhenCreated {
            val resource = api(multilsnReservedListBlock(manyPeopleCourseId))
            // A null result is replaced by an empty list, so onMultilsnReservedList always
            // receives a non-null list, e.g. a course with no bookings yields an empty list.
            if (resource.isSuccess() && v is ICalendarMultilsnReservedList) {
                (v as ICalendarMultilsnReservedList).onMultilsnReservedList(
                    resource.result ?: emptyList()
                )
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    //个私预约，管理员确认取消
    fun manCancel(
        id: String,
        remarks: String? = null,
        bean: CoachCalendarListBean?
    ) {
        baseScope.launchWhenCreated {
            // remarks defaults to null and is forwarded as given.
            val resource = api(manCancelBlock(id, remarks))
            // bean is not sent to the server; it goes back in onManagerCancel on success and in
            // onErrCode on failure so the view knows which calendar entry the outcome belongs to.
            if (resource.isSuccess() && v is IManagerConfirmLesson) {
                (v as IManagerConfirmLesson).onManagerCancel(bean)
            } else {
                (v as IManagerConfirmLesson).onErrCode(resource.e, resource.code, bean)
            }
        }
    }

    //sass特有的
    fun saasClubSettings(clubId: String = CSLocalRepo.clubId()) {
        // The clubId default is read from CSLocalRepo.clubId() each time the method is called
        // without an argument, before the coroutine starts, so it reflects the club stored at that
        // moment.
        baseScope.launchWhenCreated {
            val resource = api(saasClubSettingsBlock(clubId))
            if (resource.isSuccess() && v is IManagerClubSetting) {
                (v as IManagerClubSetting).onManagerClub(resource.result)
            } else {
                (v as IManagerClubSetting).onFailed(resource.e, resource.code)
            }
        }
    }

    fun saasClubQrCode(dataStr: String, bean: CoachCalendarListBean?) {
        baseScope.launchWhenCreated {
            // dataStr is sent to the block; bean travels only to onPrivateWxQrCode alongside the
            // result, and failures go to onFailed on IManagerClubSetting.
            val resource = api(saasClubQrCodeBlock(dataStr))
            if (resource.isSuccess() && v is IManagerClubSetting) {
                (v as IManagerClubSetting).onPrivateWxQrCode(resource.result, bean)
            } else {
                (v as IManagerClubSetting).onFailed(resource.e, resource.code)
            }
        }
    }

    fun saasTkClubQrCode(dataStr: String, bean: GroupLessonPlanListBean?) {
        baseScope.launchWhenCreated {
            // The group-lesson counterpart of saasClubQrCode: it uses saasTkClubQrCodeBlock and
            // returns the result with a GroupLessonPlanListBean through onWxQrCode instead of
            // onPrivateWxQrCode.
            val resource = api(saasTkClubQrCodeBlock(dataStr))
            if (resource.isSuccess() && v is IManagerClubSetting) {
                (v as IManagerClubSetting).onWxQrCode(resource.result, bean)
            } else {
                (v as IManagerClubSetting).onFailed(resource.e, resource.code)
            }
        }
    }

}
