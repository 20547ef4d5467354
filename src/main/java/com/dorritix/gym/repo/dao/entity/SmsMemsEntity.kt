/*
 * Room row for group_sms_members that Gson fills from JSON keys, with the member fields stored
 * under member-prefixed column names. The methods map the type and sex codes to mipmap resource
 * ids. The sexIcon getter is renamed to sexIconValue on the JVM so that it does not clash with the
 * getSexIcon() method it delegates to.
 */
package com.dorritix.gym.repo.dao.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.dorritix.gym.R

/**
 * Columns follow the table that CSDBHelper's migrations build (group_sms_members).
 */
@Entity(tableName = "group_sms_members")
data class SmsMemsEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    @SerializedName("memberId")
    var memberId: String? = "",
    @SerializedName("name")
    @ColumnInfo(name = "memberName")
    var name: String? = "",
    @SerializedName("mobile")
    @ColumnInfo(name = "memberMobile")
    var mobile: String? = "",
    @SerializedName("sex")
    @ColumnInfo(name = "memberSex")
    var sex: String? = "",
    @SerializedName("avatar")
    @ColumnInfo(name = "memberAvatar")
    var avatar: String? = "",
    @SerializedName("type")
    @ColumnInfo(name = "memberType")
    var type: String? = "",

    var charIndex: String? = "",
    var flagSelect: Int = 0,
    var flagEmpty: Int = 0,
    var flagFilter: Int = 0,
    var extraVal0: String? = "",
    var extraVal1: String? = ""
) {
    /**
     * Returns a drawable id rather than setting anything. "0" and "1" pick their own icons, and
     * any other value, including null or "", gets the type3 icon.
     */
    fun setMemberType(): Int {
        return when (type) {
            "0" -> {
                R.mipmap.icon_select_member_type0
            }
            "1" -> {
                R.mipmap.icon_select_member_type1
            }
            else -> {
                R.mipmap.icon_select_member_type3
            }
        }
    }

    // Read as a property and through getSexIcon().
    @get:JvmName("sexIconValue")
    val sexIcon: Int
        get() = getSexIcon()

    fun getSexIcon(): Int {
        // Only the exact string "1" selects the female icon. Null, "" and any other code show the
        // male icon.
        return if (sex == "1") R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male
    }
}
