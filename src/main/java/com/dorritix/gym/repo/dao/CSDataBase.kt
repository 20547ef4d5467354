/*
 * Room database holding the SmsMemsEntity and MineStores tables and giving out their DAOs. Any
 * change to these entities' columns requires raising version above 4.
 */
package com.dorritix.gym.repo.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity

@Database(entities = [SmsMemsEntity::class, MineStores::class], version = 4, exportSchema = false)
abstract class CSDataBase : RoomDatabase() {
    abstract fun smsMemDao(): SmsMemsDao
    abstract fun storeDao(): MineStoreDao
}
