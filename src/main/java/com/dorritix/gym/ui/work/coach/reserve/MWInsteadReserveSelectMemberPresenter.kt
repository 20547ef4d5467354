/*
 * Loads and submits data for booking lessons for a member on their behalf, including searching
 * members, listing a member's courses and the coaches on a course, checking unavailable dates and
 * times, and joining or creating 1N lessons. Every public method starts a coroutine with
 * baseScope.launchWhenCreated, runs one ApiRequest call inside api, then checks which callback
 * interface the shared view v implements before handing it the result. Any failed response, and
 * any successful one whose view lacks the matching interface, goes to v.onFailed with the
 * response's error and code. The three submit methods only open the coroutine and pass the request
 * on to reserveSubmit, queueSubmit or create1NCourseSubmit.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.bean.req.ReqSearchCourseMember
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApSettingsData
import com.dorritix.gym.ui.work.coach.calendar.v.ICoachLessonCalendarList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonCalendarOverview
import com.dorritix.gym.ui.work.coach.reserve.join.IMWInsteadReserve1NJoinMember

/**
 * 搜索会员
 */
class MWInsteadReserveSelectMemberPresenter : BasePresenter<IBaseView>() {

    /**
     * 获取列表数据
     */
    fun searchCourseMember(buffer: ReqSearchCourseMember) {
        // The result is cast unchecked to a nullable MutableList of MWInsteadSelectMemberBean, so
        // its element type is not verified at this point.
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.searchCourseMemberRequest(buffer)
            }
            // A null result reaches the view as null.
            if (response.isSuccess && v is MWInsteadReserveSelectMem) {
                (v as MWInsteadReserveSelectMem).onDataList(response.result as MutableList<MWInsteadSelectMemberBean>?)
            } else {
                // Reached both when the request fails and when it succeeds but v does not
                // implement MWInsteadReserveSelectMem, so the same error callback covers both
                // cases.
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 审批设置数据
     */
    fun exApSettingsData(
        type: Int,
        storeId: String
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.exApSettingsDataRequest(type, storeId)
            }
            // A null result reaches the view as null.
            if (response.isSuccess && v is IExApSettingsData) {
                (v as IExApSettingsData).onSettingsData(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 会员课程列表
     */
    fun courseOfMemberList(
        memberId: String,
        isNeedShowDialog: Boolean = true,
        courseType: Int = 2
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.courseOfMemberListRequest(memberId, courseType)
            }
            // A null result becomes an empty list, so onMWIRCourses never receives null.
            // isNeedShowDialog is handed back unchanged, and the view decides what it does with
            // it.
            if (response.isSuccess && v is IMWInsteadReserveCourses) {
                (v as IMWInsteadReserveCourses).onMWIRCourses(
                    response.result ?: arrayListOf(),
                    isNeedShowDialog
                )
            } else {
                // As elsewhere, a successful response still lands here if v does not implement
                // IMWInsteadReserveCourses.
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 课程下教练
     */
    fun coachOfCourseList(memberCourseId: String) {
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.coachOfCourseListRequest(memberCourseId)
            }
            // A null coach list is replaced by an empty list before it reaches the view.
            if (response.isSuccess && v is IMWInsteadReserveCoaches) {
                (v as IMWInsteadReserveCoaches).onMWIRCoaches(
                    response.result ?: arrayListOf()
                )
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 查询某一课程下的不可用日期
     */
    fun checkUnavailableDate(
        memberCourseId: String,
        memberId: String
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.checkUnavailableDateRequest(memberCourseId, memberId)
            }
            // As with courses and coaches, a null date list reaches onUnavailableDate as an empty
            // list.
            if (response.isSuccess && v is IMWIRUnavailableDate) {
                (v as IMWIRUnavailableDate).onUnavailableDate(
                    response.result ?: arrayListOf()
                )
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 代预约课程某一天下的不可用时间
     */
    fun checkUnavailableTime(
        instructorId: String,
        memberId: String,
        localDate: String
    ) {
        // localDate is passed through as a plain string and is not parsed or checked here.
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.checkUnavailableTimeRequest(memberId, instructorId, localDate)
            }
            // A null time list becomes an empty list for onUnavailableTime.
            if (response.isSuccess && v is IMWIRUnavailableTime) {
                (v as IMWIRUnavailableTime).onUnavailableTime(
                    response.result ?: arrayListOf()
                )
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 代他预约
     */
    fun submitReserve(
        buffer: ReqInsteadReserveLesson
    ) {
        baseScope.launchWhenCreated {
            // Only the coroutine is opened here. The request and any view callback happen inside
            // reserveSubmit.
            reserveSubmit(buffer)
        }
    }

    /**
     * 代预约 候补
     */
    fun submitQueue(
        buffer: ReqInsteadReserveLesson
    ) {
        baseScope.launchWhenCreated {
            // Shares ReqInsteadReserveLesson with submitReserve and submitCreate1NCourse. Only the
            // function it calls differs.
            queueSubmit(buffer)
        }
    }

    /**
     * 代预约 创建1N课程
     */
    fun submitCreate1NCourse(
        buffer: ReqInsteadReserveLesson
    ) {
        baseScope.launchWhenCreated {
            // The request and its handling happen inside create1NCourseSubmit, run in this
            // coroutine.
            create1NCourseSubmit(buffer)
        }
    }

    /**
     * 课程日历OV
     */
    fun calendarOverview(
        startTime: String,
        endTime: String,
        instructorId: String?,
        courseId: String?,
        courseType: Int = 2
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                // instructorId and courseId may be null and are forwarded unchanged. courseType
                // defaults to 2, the same default courseOfMemberList uses.
                ApiRequest.calendarOverviewRequest(
                    instructorId,
                    startTime,
                    endTime,
                    courseType,
                    courseId
                )
            }
            // A null result reaches the view as null.
            if (response.isSuccess && v is ILessonCalendarOverview) {
                (v as ILessonCalendarOverview).onCalendarOV(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }

    }

    /**
     * 查看已有目标课程
     */
    fun check1NLessonJoinList(
        req: ReqCoachCalendar
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                // The ReqCoachCalendar object is sent as given, without any change here.
                ApiRequest.check1NLessonJoinListRequest(req)
            }
            // A null result reaches the view as null.
            if (response.isSuccess && v is ICoachLessonCalendarList) {
                (v as ICoachLessonCalendarList).onLessonList(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * 加入1N课程
     */
    fun submitReserveWithMember(
        req: ReqInsteadReserveLesson1N
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                ApiRequest.submitReserveWithMemberRequest(req)
            }

            // A successful join returns nothing to the view. Only onJoinMember is called, with no
            // arguments.
            if (response.isSuccess && v is IMWInsteadReserve1NJoinMember) {
                (v as IMWInsteadReserve1NJoinMember).onJoinMember()
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }
}
