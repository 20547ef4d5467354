package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.SegmentedView
import com.google.gson.JsonParser
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.GymServer
import stubs.server.RoutesCalendar
import stubs.server.Store
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The private-lesson calendar, opened from the work grid, lists today's and a chosen day's booked lessons; a lesson
 * is rescheduled and another cancelled; the server's refusal of a cancel is shown.
 */
@RunWith(RobolectricTestRunner::class)
class CoachCalendarTest {

    private lateinit var server: GymServer
    private val tomorrow = Date(System.currentTimeMillis() + 24L * 3600 * 1000)

    @Before
    fun setUp() {
        server = GymTest.startServer()
        RoutesCalendar.seeded(server.store)
        val day = Store.day(tomorrow)
        listOf("PL7901" to "U5002" to "09", "PL7902" to "U5003" to "11").forEach { (p, h) ->
            server.store.add("privateLessons", JsonParser.parseString("""{"id": "${p.first}", "clubId": "C1001", "storeId": "S1101",
                "courseType": 2, "privateCourseType": 1, "memberCourseId": "MCC9004", "courseId": "CR100", "courseName": "私教·力量训练",
                "instructorId": "B2002", "memberId": "${p.second}", "courseNum": 1, "startTime": "$day $h:00:00",
                "endTime": "$day $h:59:00", "state": "reserved", "createTime": "$day 08:00:00"}""").asJsonObject)
        }
        // the club's settings, which the rows read, come after the lesson list
        WorkKit.late(server, "storeProduct/searchSubscribeSetup")
    }

    @After
    fun tearDown() = server.shutdown()

    /** The lesson list of the calendar [a], on tomorrow (a day of the club's clock), once it shows [names]. */
    private fun tomorrowsList(a: WorkCoachCalendarActivity, vararg names: String): android.view.View {
        lateinit var fm: CoachLessonFragment
        GymTest.waitFor { a.supportFragmentManager.fragments.filterIsInstance<CoachLessonFragment>().firstOrNull()?.also { fm = it }?.view != null }
        val list = fm.requireView().findViewById<android.view.View>(R.id.rv_schedule_list)
        // the calendar opens on today's list (张伟's lesson)
        GymTest.waitFor(what = { "${GymTest.texts(list)} ${server.log}" }) { WorkKit.layout(list); "张伟" in GymTest.texts(list) }
        val c = java.util.Calendar.getInstance(Store.ZONE).apply { time = tomorrow }
        fm.requireView().findViewById<CalendarView>(R.id.calendarView)
            .scrollToCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH))
        GymTest.waitFor(what = { "${GymTest.texts(list)} ${server.log}" }) { WorkKit.layout(list); GymTest.texts(list).containsAll(names.toList()) }
        return list
    }

    @Test
    fun reschedulesOneLessonAndCancelsAnotherFromTheWorkGrid() {
        val a = WorkKit.fromWorkGrid(server, "私教课表", WorkCoachCalendarActivity::class.java)
        val list = tomorrowsList(a, "刘洋", "孙丽")

        // 刘洋's lesson (the first row) moves to the time chosen in the picker: the picker opens at now, so today
        WorkKit.tapText(list, a.getString(R.string.main_work_coach_lesson_member_update_time))
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_confirm).performClick()
        val moved = server.store.find("privateLessons", "id", "PL7901")!!
        GymTest.waitFor { moved.get("updateTime") != null }
        assertTrue(moved.get("startTime").asString.startsWith(Store.day()))

        // 孙丽's lesson is cancelled and the lesson goes back to the course (the list reloads after the 2 s notice)
        val left = server.store.find("memberCourses", "memberCourseId", "MCC9004")!!.get("frequency").asInt
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        GymTest.waitFor(what = { "${GymTest.texts(list)} ${server.log}" }) { WorkKit.layout(list); "刘洋" !in GymTest.texts(list) }
        WorkKit.tapText(list, a.getString(R.string.main_work_coach_lesson_member_cancel))
        WorkKit.shown(a.supportFragmentManager, CSDialogStandard::class.java).clickEventRight()
        val cancelled = server.store.find("privateLessons", "id", "PL7902")!!
        GymTest.waitFor { cancelled.get("state").asString == "cancelled" }
        assertEquals(left + 1, server.store.find("memberCourses", "memberCourseId", "MCC9004")!!.get("frequency").asInt)
    }

    @Test
    fun confirmingALessonOfAMemberWhoEnteredThatDayAsksNothingMore() {
        val a = WorkKit.fromWorkGrid(server, "私教课表", WorkCoachCalendarActivity::class.java)
        tomorrowsList(a, "刘洋")
        // 待确认: 张伟's lesson of yesterday; he entered the store that day (seed_members.json). The tab asks for the
        // club's settings (late here), which its rows read, before its list: the list comes after them.
        WorkKit.late(server, "storeProduct/courseConfirm", 2000)
        a.findViewById<SegmentedView>(R.id.sv_tag).setCurrentIndex(1)
        val tab = WorkKit.shown(a.supportFragmentManager, CoachLessonOkFragment::class.java)
        val list = tab.requireView()
        GymTest.waitFor(what = { "${GymTest.texts(list)} ${server.log}" }) { WorkKit.layout(list); "张伟" in GymTest.texts(list) }
        WorkKit.tapText(list, a.getString(R.string.main_work_coach_lesson_member_manager_remind))
        WorkKit.served(server, "storeProduct/confirm/privateCourse")
        // confirmed at once: no "该会员约课当天无入场记录" question
        assertTrue(tab.childFragmentManager.fragments.none { it is CSDialogStandard })
    }

    @Test
    fun cancellingALessonNoLongerReservedShowsTheServersRefusal() {
        GymTest.signIn(server)
        val a = GymTest.start(WorkCoachCalendarActivity::class.java, WorkCoachCalendarActivity.obtain(GymTest.app, LsnType.COACH)).get()
        val list = tomorrowsList(a, "孙丽")
        // meanwhile the lesson was cancelled elsewhere
        server.store.find("privateLessons", "id", "PL7901")!!.addProperty("state", "cancelled")
        WorkKit.tapText(list, a.getString(R.string.main_work_coach_lesson_member_cancel))
        WorkKit.shown(a.supportFragmentManager, CSDialogStandard::class.java).clickEventRight()
        GymTest.waitFor { server.log.any { it.contains("storeProduct/cancelReserve") } }
        GymTest.waitFor { GymTest.lastToast() != null }
        assertEquals("该课程不可取消", GymTest.lastToast())
    }
}
