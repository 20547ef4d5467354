package com.dorritix.gym.repo.dao

import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The group-SMS recipients table that J20's recipient picker pages, searches and selects through Room. */
@RunWith(RobolectricTestRunner::class)
class CSDBHelperTest {

    @Test
    fun recipientsAreSearchedPagedAndSelected() = runBlocking {
        CSDBHelper.deleteAllMem()
        CSDBHelper.insertMemList((1..25).map { SmsMemsEntity(memberId = "U$it", name = "会员$it", mobile = "1390000%04d".format(it)) })
        assertEquals(25, CSDBHelper.countMem())
        // search on a part of the name or mobile, 20 a page
        assertEquals(20, CSDBHelper.findMemberByFuzzy("会员", 0).size)
        assertEquals(5, CSDBHelper.findMemberByFuzzy("会员", 1).size)
        assertEquals(listOf("U7"), CSDBHelper.findMemberByFuzzy("00007", 0).map { it.memberId })
        CSDBHelper.toggleSelectStateAllMember(true)
        assertEquals(25, CSDBHelper.countSelectedMems())
        assertEquals("会员3", CSDBHelper.findMemberById("U3")?.name)
        CSDBHelper.deleteAllMem()
        assertEquals(0, CSDBHelper.countMem())
    }
}
