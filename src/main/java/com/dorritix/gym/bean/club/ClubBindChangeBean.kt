package com.dorritix.gym.bean.club

import com.dorritix.gym.R

/**
 * 切换总公司使用的电子会员卡
 */
data class ClubBindChangeBean(
        var bgResId: Int = R.mipmap.bg_change_club_item_0,
        var isCheck: Boolean = false,
        var flagEmpty: Int = 0,  //  0 正常  1清空分支店 2清空总公司
        var clubId: String? = "", // 总公司ID
        var brandName: String? = "", // 总公司名称
        var accountId: String? = "", // 总公司账户ID
        var userId: String? = "", // 本人账户ID
        var logo: String? = "", // 总公司LOGO
        var authority: Int? = 0 //权益信息
) {
    // Read as a property and through isClubEnable().
    @get:JvmName("isClubEnableValue")
    val isClubEnable: Boolean
        get() = isClubEnable()

    fun isClubEnable(): Boolean {
        // A null authority counts as 0, giving false; only bit 0x02 matters, e.g. 3 gives true, 1
        // false.
        return ((authority ?: 0) and 0x02) == 0x02
    }
}
