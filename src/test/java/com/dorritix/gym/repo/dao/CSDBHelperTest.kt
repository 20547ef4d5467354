package com.dorritix.gym.repo.dao

import android.database.sqlite.SQLiteDatabase
import com.dorritix.gym.GymTest
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's Room database: the group-SMS recipients table that the recipient picker pages, searches and selects, and
 * the migrations that bring an installed version 1 database (stores only) to version 4.
 */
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
        // a page of the selected members holds just the one selected
        CSDBHelper.toggleSelectStateSingle(true, "U3")
        assertEquals(listOf("U3"), CSDBHelper.findMemberBySelectState(true, isNeedPage = true).map { it.memberId })
        CSDBHelper.toggleSelectStateAllMember(true)
        assertEquals(25, CSDBHelper.countSelectedMems())
        assertEquals("会员3", CSDBHelper.findMemberById("U3")?.name)
        CSDBHelper.deleteAllMem()
        assertEquals(0, CSDBHelper.countMem())
    }

    @Test
    fun aVersion1DatabaseMigratesToVersion4AndKeepsItsStores() = runBlocking {
        val app = GymTest.app
        // the file as version 1 left it: the stores table without usrRole, no recipients table
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cs_gym_console_db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `mine_store` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` TEXT, `clubId` TEXT, `storeName` TEXT, `clubName` TEXT, `storeAvatar` TEXT, `enableStatus` INTEGER, `runStatus` INTEGER)")
            it.execSQL("INSERT INTO `mine_store` (`storeId`, `clubId`, `storeName`, `enableStatus`, `runStatus`) VALUES (?, ?, ?, ?, ?)", arrayOf("S1", "C1001", "一店", 1, 1))
            it.version = 1
        }
        // the app built its database once already (GymConsoleApp.onCreate): build it again on this file
        GymTest.newDatabase()
        // the stores are read for the current club
        CSLocalRepo.getCommonSharedPreference()!!.edit().putString(CSLocalRepo.KEY_USER_CLUB_ID, "C1001").commit()
        val store = CSDBHelper.allStores()!!.single()
        assertEquals("一店", store.storeName)
        assertNull(store.usrRole)
        CSDBHelper.insertMemList(listOf(SmsMemsEntity(memberId = "U1", name = "会员1", extraVal0 = "x")))
        assertEquals("x", CSDBHelper.findMemberById("U1")?.extraVal0)
    }
}
