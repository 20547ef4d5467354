/*
 * Wraps a single Room database for the stores table and the group SMS member table, and runs every
 * access on Dispatchers.IO from suspend functions. setupInit must run before any other call: until
 * then the database reference is null, so reads return null, empty lists or 0 and writes do
 * nothing. The member methods turn Boolean select and filter states into 1/0 column values. The
 * paged methods turn a page index into a row offset before calling the DAO. updateMember builds
 * its own SQL rather than using a generated DAO query.
 */
package com.dorritix.gym.repo.dao

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.util.CSLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: Room 数据库Helper类
 */
object CSDBHelper {
    /**
     * Null until setupInit builds it; every accessor reaches it through safe calls, so nothing
     * throws before initialisation.
     */
    private var db: CSDataBase? = null

    /**
     * Version 2 创建 SmsMemsEntity
     */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Room compares the migrated schema with the entity when the database opens, so these
            // column names, types and NOT NULL constraints must match SmsMemsEntity.
            database.execSQL("create table `group_sms_members` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `memberId` TEXT, `memberName` TEXT, `memberMobile` TEXT, `memberSex` TEXT, `memberAvatar` TEXT, `memberType` TEXT, `charIndex` TEXT, `flagSelect` INTEGER NOT NULL, `flagEmpty` INTEGER NOT NULL, `flagFilter` INTEGER NOT NULL)")
        }
    }

    /**
     * Version 3 更新字段 sync user role
     */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The added column is nullable, so existing store rows simply get NULL for usrRole.
            database.execSQL("ALTER TABLE `mine_store` ADD COLUMN usrRole INTEGER")
        }
    }

    /**
     * Version 4 新增字段 extraVal0、extraVal1
     */
    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Both columns are nullable TEXT, so existing member rows need no default values.
            database.execSQL("ALTER TABLE `group_sms_members` ADD COLUMN `extraVal0` TEXT")
            database.execSQL("ALTER TABLE `group_sms_members` ADD COLUMN `extraVal1` TEXT")
        }
    }

    fun setupInit(context: Context) {
        // Only the first call builds the database, and later contexts are ignored. A device still
        // on version 1 runs the migrations 1→2, 2→3 and 3→4 in that order.
        if (db == null) {
            db = Room.databaseBuilder(
                context, CSDataBase::class.java, "cs_gym_console_db"
            ).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4)
                .build()
        }
    }

    //region Store

    suspend fun allStores(): MutableList<MineStores>? {
        return withContext(Dispatchers.IO) {
            db?.storeDao()?.loadAllStore()
        }
    }

    suspend fun clearStores() {
        withContext(Dispatchers.IO) {
            db?.storeDao()?.deleteAll()
        }
    }

    suspend fun updateStores(b: ArrayList<MineStores>?) {
        withContext(Dispatchers.IO) {
            // Replaces the whole table: all old rows are deleted first, then each new store is
            // logged and inserted one row at a time. A null list just leaves the table empty.
            clearStores()
            b?.forEach {
                CSLogger.e(this, "updateStores: $it")
                db?.storeDao()?.insertStore(it)
            }
        }
    }
    //endregion

    suspend fun obtainAllMemsByIndex(
        s: String, page: Int, pageNum: Int = 20, isFilter: Boolean = false
    ): MutableList<SmsMemsEntity> {
        return withContext(Dispatchers.IO) {
            // Turns the page index into an offset, so page 2 with pageNum 20 gives offset 40 and
            // limit 20. isFilter is passed as 1 or 0.
            db?.smsMemDao()?.obtainAllMemsByIndex(s,
                if (isFilter) 1 else 0,
                page * pageNum,
                pageNum) ?: arrayListOf()
        }
    }


    suspend fun countSelectedMems(): Int {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.countSelectedMems() ?: 0
        }
    }

    suspend fun countFilterMember(): Int {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.countFilterMember() ?: 0
        }
    }


    suspend fun countMem(): Int {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.countMems() ?: 0
        }
    }

    suspend fun toggleSelectStateSingle(isSelect: Boolean, memberId: String) {
        return withContext(Dispatchers.IO) {
            // The select state is stored as an integer, so true becomes 1 and false becomes 0.
            db?.smsMemDao()?.toggleSelectStateByQuery(if (isSelect) 1 else 0, memberId)
        }
    }

    suspend fun toggleSelectStateAllMember(isSelect: Boolean) {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.toggleSelectStateAllByQuery(if (isSelect) 1 else 0)
        }
    }

    suspend fun toggleSelectStateMemberByFilter(isSelect: Boolean) {
        return withContext(Dispatchers.IO) {
            // Passes the constant 1 as the second argument, next to the 1/0 select value.
            db?.smsMemDao()?.toggleSelectStateMemberByFilter(if (isSelect) 1 else 0, 1)
        }
    }

    suspend fun findMemberById(
        memberId: String
    ): SmsMemsEntity? {
        return withContext(Dispatchers.IO) {
            // The DAO returns a list, and only its first element is used. The result is null when
            // the list is empty or the database is not set up.
            db?.smsMemDao()?.findMemberById(memberId)?.let {
                if (it.isNotEmpty()) {
                    it[0]
                } else {
                    null
                }
            }
        }
    }

    suspend fun findAllMember(): MutableList<SmsMemsEntity> {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.findAllMember() ?: arrayListOf()
        }
    }

    suspend fun findMemberByFuzzy(
        key: String, page: Int, pageNum: Int = 20
    ): MutableList<SmsMemsEntity> {
        return withContext(Dispatchers.IO) {
            // Adding % on both sides gives a substring pattern: key "138" becomes "%138%". The
            // offset works the same way as in obtainAllMemsByIndex.
            db?.smsMemDao()?.findMemberByNameOrMobile("%$key%", page * pageNum, pageNum) ?: arrayListOf()
        }
    }

    suspend fun findMemberBySelectState(
        isSelect: Boolean, isNeedPage: Boolean = false, page: Int = 0, pageNum: Int = 20
    ): MutableList<SmsMemsEntity> {
        return withContext(Dispatchers.IO) {
            val state = if (isSelect) 1 else 0
            // With isNeedPage false the unpaged query is used and page and pageNum are ignored. A
            // null result in either branch becomes an empty list.
            return@withContext if (isNeedPage.not()) {
                db?.smsMemDao()?.findMemberBySelectState(state)
            } else {
                db?.smsMemDao()?.findMemberBySelectStateByPage(state, page * pageNum, pageNum)
            } ?: arrayListOf()
        }
    }

    suspend fun insertMemList(members: List<SmsMemsEntity>?) {
        withContext(Dispatchers.IO) {
            // A null or empty list returns before logging or touching the database.
            if (members.isNullOrEmpty()) return@withContext
            CSLogger.e(this@CSDBHelper, "insertMemList start ${System.currentTimeMillis()}")
            db?.smsMemDao()?.insertMem(members)
            CSLogger.e(this@CSDBHelper, "insertMemList end ${System.currentTimeMillis()}")
        }
    }

    suspend fun deleteAllMem() {
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.deleteAll()
        }
    }

    suspend fun toggleFlagFilterWithMemberId(isFilter: Boolean,memberId: String){
        return withContext(Dispatchers.IO) {
            db?.smsMemDao()?.toggleFlagFilterWithMemberId(if (isFilter) 1 else 0,memberId)
        }
    }

    suspend fun resetFlagFilter(){
        return withContext(Dispatchers.IO) {
            // Passes 0 as the filter value, with no member id.
            db?.smsMemDao()?.toggleFlagFilter(0)
        }
    }

    suspend fun updateMember(
        members: List<SmsMemsEntity>
    ): Any? {
        return withContext(Dispatchers.IO) {
            // Produces a quoted, comma-separated list, so the ids a and o'b become 'a','o''b'. A
            // null id becomes ''.
            val content = members.joinToString(",") {
                // escape quotes so the id stays a single SQL string literal
                val id = (it.memberId ?: "").replace("'", "''")
                "'$id'"
            }
            // Sets flagFilter to 1 for every row whose memberId is in the list. The return value
            // is whatever the DAO's raw-query method yields.
            db?.smsMemDao()
                ?.updateMember(SimpleSQLiteQuery("update group_sms_members set flagFilter = 1 where memberId in ($content)"))
        }
    }

}
