package com.dorritix.gym.repo.dao.entity

import com.google.gson.annotations.SerializedName
import com.dorritix.gym.R

data class SmsMemsEntity(
    var id: Long = 0L,
    @SerializedName("memberId")
    var memberId: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("mobile")
    var mobile: String? = "",
    @SerializedName("sex")
    var sex: String? = "",
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("type")
    var type: String? = "",

    var charIndex: String? = "",
    var flagSelect: Int = 0,
    var flagEmpty: Int = 0,
    var flagFilter: Int = 0,
    var extraVal0: String? = "",
    var extraVal1: String? = ""
) {
    /**
     * Returns a mipmap resource id and changes no field.
     */
    fun setMemberType(): Int {
        // Only "0" and "1" get their own icons; null, empty or other types show type3.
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

    fun getSexIcon(): Int {
        // Only "1" picks the female icon; null or empty sex shows male.
        return if (sex == "1") R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male
    }
}
