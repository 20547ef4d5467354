package com.dorritix.gym.ui.work.coach.calendar

import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.GymServer
import stubs.server.RoutesCalendar
import stubs.server.Store
import com.google.gson.JsonParser
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * From the work grid, today's group classes, the check-in count of a class under way, shown in its row and detail,
 * and its reservations; a count over the class size is refused.
 */
@RunWith(RobolectricTestRunner::class)
class GroupLessonCalendarTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        // a class under way (check-in is open from a class's start; before it the button shows but is disabled)
        RoutesCalendar.seeded(server.store)
        val start = maxOf(Store.dateTime(Date(System.currentTimeMillis() - 30 * 60_000)), "${Store.day()} 00:00:00")
        server.store.add("groupSchedules", JsonParser.parseString("""{"id": "GS8901", "clubId": "C1001", "storeId": "S1101",
            "templateName": "燃脂搏击", "instructorId": "B2002", "classroomName": "操房B", "startTime": "$start",
            "endTime": "${Store.day()} 23:59:59", "minUserNum": 2, "maxUserNum": 10, "realJoinNum": 0, "courseScheduleStatus": 0,
            "createTime": "$start", "createUser": "王磊", "reservations": [{"memberId": "U5001", "arrivalTime": "", "confirmCourseTime": ""},
            {"memberId": "U5002", "arrivalTime": "", "confirmCourseTime": ""}]}""").asJsonObject)
        // the club's settings, which the rows read, come after the class list
        WorkKit.late(server, "storeProduct/searchSubscribeSetup")
    }

    @After
    fun tearDown() = server.shutdown()

    /** The calendar's list of today once it shows the class. */
    private fun today(a: WorkCoachGroupLessonCalendarActivity): View {
        val list = a.findViewById<View>(R.id.rv_schedule_list)
        GymTest.waitFor(what = { "${GymTest.texts(list)} ${server.log}" }) { WorkKit.layout(list); "燃脂搏击" in GymTest.texts(list) }
        return list
    }

    /** The check-in button of the class's row. */
    private fun sign(list: View): View {
        val course = { WorkKit.layout(list); WorkKit.views<TextView>(list, R.id.cs_schedule_course).firstOrNull { it.text.toString() == "燃脂搏击" } }
        GymTest.waitFor(what = { "${GymTest.texts(list)}" }) { course() != null }
        // looked up again: the rows may have been rebound while the wait idled last
        return WorkKit.row(course()!!).findViewById(R.id.cs_schedule_sign)
    }

    /** Taps "点到" in the class's row, enters [count] and confirms. */
    private fun checkIn(a: WorkCoachGroupLessonCalendarActivity, list: View, count: String) {
        val sign = sign(list)
        assertEquals("点到", GymTest.texts(sign).single())
        assertTrue(sign.isEnabled)
        sign.performClick()
        val d = WorkKit.shown(a.supportFragmentManager, CSDialogStandard4Input::class.java)
        d.requireView().findViewById<CSEditTextView>(R.id.csdsi_ele_input).setText(count)
        d.clickEventRight()
        GymTest.waitFor { server.log.any { it.contains("storeProduct/groupCountJoin") } }
    }

    @Test
    fun checksInTodaysClassAndShowsItsReservationsFromTheWorkGrid() {
        val a = WorkKit.fromWorkGrid(server, "团课课表", WorkCoachGroupLessonCalendarActivity::class.java)
        val list = today(a)
        checkIn(a, list, "2")
        val g = server.store.find("groupSchedules", "id", "GS8901")!!
        GymTest.waitFor { g.get("realJoinNum").asInt == 2 }
        // the row, and the detail it opens, show the count once the notice is gone, without picking the day again
        GymTest.waitFor(what = { "${GymTest.texts(list)}" }) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); GymTest.texts(sign(list)) == listOf("已点到") }

        WorkKit.tapRow(list, "燃脂搏击")
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(GroupLessonDetailActivity::class.java.name, detail.component?.className)
        val d = Robolectric.buildActivity(GroupLessonDetailActivity::class.java, detail).setup().get()
        val members = d.findViewById<View>(R.id.group_lesson_list)
        GymTest.waitFor { WorkKit.layout(members); GymTest.texts(members).joinToString().let { "张伟" in it && "刘洋" in it } }
        assertTrue("签到人数:2人" in GymTest.texts(members))
    }

    @Test
    fun yesterdaysClassShowsItsMembersArrivalTime() {
        val a = WorkKit.fromWorkGrid(server, "团课课表", WorkCoachGroupLessonCalendarActivity::class.java)
        val list = today(a)
        // the late club settings ask for today's list again: its answer is let in before the day changes
        WorkKit.served(server, "getGroupCourseList", 1)
        val t = System.currentTimeMillis()
        GymTest.waitFor { System.currentTimeMillis() - t > 300 }
        // GS8003 of yesterday: 张伟 came at 18:05 (seed_coach.json)
        val c = java.util.Calendar.getInstance(Store.ZONE).apply { time = Date(System.currentTimeMillis() - 24L * 3600 * 1000) }
        a.findViewById<CalendarView>(R.id.calendarView)
            .scrollToCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH))
        WorkKit.tapRow(list, "普拉提")
        val d = Robolectric.buildActivity(GroupLessonDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val members = d.findViewById<View>(R.id.group_lesson_list)
        GymTest.waitFor(what = { "${GymTest.texts(members)}" }) { WorkKit.layout(members); "到店时间：18:05:00" in GymTest.texts(members) }
        // switched to the user's own classes, the list reloads the chosen day, not today
        val loads = server.log.count { it.contains("getGroupCourseList") }
        a.findViewById<CSStandardBlockTitle>(R.id.cs_header_title).centerTitle()!!.performClick()
        WorkKit.tapRow(a.window.decorView, "我的团课")
        val reload = WorkKit.served(server, "getGroupCourseList", loads)
        assertTrue(reload, reload.contains("startTime=${Store.day(c.time)}"))
    }

    @Test
    fun aCheckInCountOverTheClassSizeIsRefused() {
        GymTest.signIn(server)
        val a = GymTest.start(WorkCoachGroupLessonCalendarActivity::class.java, WorkCoachGroupLessonCalendarActivity.obtain(GymTest.app)).get()
        checkIn(a, today(a), "99")
        GymTest.waitFor { GymTest.lastToast() != null }
        assertEquals("签到人数超出上限", GymTest.lastToast())
        assertEquals(0, server.store.find("groupSchedules", "id", "GS8901")!!.get("realJoinNum").asInt)
    }
}
