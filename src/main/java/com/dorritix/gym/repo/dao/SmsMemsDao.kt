/*
 * Room access to the group_sms_members table, where flagFilter 0 marks rows in view and flagSelect
 * 1 marks chosen rows. insertMem fills the table and deleteAll empties it. The update queries set
 * flagFilter to hide rows and flagSelect to mark them. The count and select queries read these
 * flags back, mostly limited to visible rows.
 */
package com.dorritix.gym.repo.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity

@Dao
interface SmsMemsDao {

    /**
     * With ABORT, a conflicting row makes the insert throw instead of replacing the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertMem(entitys: List<SmsMemsEntity>)

    @Query("delete from group_sms_members")
    suspend fun deleteAll()

    /**
     * The parameter named limit feeds OFFSET and pageNum feeds LIMIT, so limit=40 with pageNum=20
     * returns matches 41 to 60. The key is bound as given, so any LIKE wildcards must already be
     * in it.
     */
    @Query("select * from group_sms_members where (memberName like :key or memberMobile like :key)  and flagFilter = 0 limit :pageNum offset :limit")
    suspend fun findMemberByNameOrMobile(key: String, limit: Int, pageNum: Int = 20): MutableList<SmsMemsEntity>

    @Query("select * from group_sms_members where flagFilter = 0")
    suspend fun findAllMember(): MutableList<SmsMemsEntity>

    @Query("select * from group_sms_members where memberId = :memberId")
    suspend fun findMemberById(memberId: String): MutableList<SmsMemsEntity>;

    /**
     * Only visible rows change; hidden rows keep their current flagSelect.
     */
    @Query("update group_sms_members set flagSelect = :state where flagFilter = 0")
    suspend fun toggleSelectStateAllByQuery(state: Int)

    /**
     * Touches the visible member memberId only; a null memberId makes = yield NULL, so no row
     * changes.
     */
    @Query("update group_sms_members set flagSelect = :state where memberId = :memberId and flagFilter = 0")
    suspend fun toggleSelectStateByQuery(state: Int, memberId: String?)

    @Query("update group_sms_members set flagSelect = :state where flagFilter = :flagFilter")
    suspend fun toggleSelectStateMemberByFilter(state: Int, flagFilter: Int)

    @Query("select count(*) from group_sms_members where flagFilter = 0")
    suspend fun countMems(): Int

    /**
     * Counts selected rows among visible ones only, so the result never exceeds countMems().
     */
    @Query("select count(*) from group_sms_members where flagFilter = 0 and flagSelect = 1")
    suspend fun countSelectedMems(): Int

    @Query("select count(*) from group_sms_members where flagFilter != 0")
    suspend fun countFilterMember(): Int

    /**
     * Applies to every row; for example, 0 makes all members visible again.
     */
    @Query("update group_sms_members set flagFilter = :state")
    suspend fun toggleFlagFilter(state: Int)

    /**
     * Every row except memberId gets the state, and that member keeps its current flagFilter.
     */
    @Query("update group_sms_members set flagFilter = :state where memberId != :memberId")
    suspend fun toggleFlagFilterWithMemberId(state: Int, memberId: String)

    /**
     * 根据flagSelect进行过滤
     * */
    @Query("select * from group_sms_members where flagSelect = :state limit :pageNum offset :limit")
    suspend fun findMemberBySelectStateByPage(state: Int, limit: Int, pageNum: Int = 20): MutableList<SmsMemsEntity>
    /**
     * Unlike most queries here, neither this nor the paged version checks flagFilter, so hidden
     * rows are returned too.
     */
    @Query("select * from group_sms_members where flagSelect = :state")
    suspend fun findMemberBySelectState(state: Int): MutableList<SmsMemsEntity>

    /**
     * 更新会员
     * */
    @RawQuery
    suspend fun updateMember(query: SimpleSQLiteQuery) :Any

    /**
     * 通过字索引话flagFilter获取会员信息
     * */
    @Query("select * from group_sms_members where charIndex = :charIndex and flagFilter = :flagFilter limit :pageNum offset :limit")
    suspend fun obtainAllMemsByIndex(charIndex: String, flagFilter: Int, limit: Int, pageNum: Int = 20): MutableList<SmsMemsEntity>
}
