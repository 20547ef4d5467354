/*
 * Room access to the mine_store table: stores are inserted one at a time, read back per club, and
 * removed all at once.
 */
package com.dorritix.gym.repo.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo

@Dao
interface MineStoreDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertStore(store: MineStores)

    @Query("delete from mine_store")
    suspend fun deleteAll()

    /**
     * clubId defaults to CSLocalRepo.clubId(), which is evaluated afresh on each call.
     */
    @Query("select * from mine_store where clubId = :clubId")
    suspend fun loadAllStore(clubId: String = CSLocalRepo.clubId()) : MutableList<MineStores>;
}
