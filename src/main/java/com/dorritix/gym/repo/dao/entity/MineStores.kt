/*
 * Room row for the mine_store table that Gson also fills from JSON, where the store id may arrive
 * under "id" or "storeId". Two derived reads turn the raw status and user-type codes into a
 * disabled flag and a Role.
 */
package com.dorritix.gym.repo.dao.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.dorritix.gym.base.Role

@Entity(tableName = "mine_store")
data class MineStores(
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0,
    @SerializedName(value = "id", alternate = ["storeId"])
    var storeId: String?,
    var clubId: String?,
    @SerializedName("storeName")
    var storeName: String?,
    @SerializedName("brandName")
    var clubName: String?,
    var storeAvatar: String?,
    @SerializedName("enableStatus")
    var enableStatus: Boolean? = false,
    @SerializedName("runStatus")
    var runStatus: Int? = 0,
    @SerializedName("userType")
    var usrRole: Int? = 0
) {
    val isStoreDisabled: Boolean get() {
        // A null enableStatus alone does not disable the store; only an explicit false or a
        // runStatus of 0 does. For example, null with runStatus 1 gives false.
        return enableStatus == false || (runStatus != null && runStatus == 0)
    }

    fun userRole(): Role {
        // Only code 1 maps to PLAN_B; 0, null and every other value fall back to LDD.
        return when(usrRole) {
            0 -> Role.LDD
            1 -> Role.PLAN_B
            else -> Role.LDD
        }
    }
}
