/*
 * Mutable data holder whose constructor properties all have defaults, so it can be built with no
 * arguments; sexIcon derives a drawable resource id from the sex string each time it is read.
 */
package com.dorritix.gym.bean.work

import com.dorritix.gym.R

data class MainWorkTodoFollowListBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var memberId: String? = "",
    var userId: String? = "",
    var remark: String? = "",
    var followState: Int? = -1,
    var updateTime: String? = "",
    var name: String? = "",
    var mobile: String? = "",
    var sex: String? = "",
    var avatar: String? = "",
    var type: Int? = -1,
    var lastEntryStoreTime: String? = "",
    var lastSchoolTime: String? = "",
    var coachNumber: Int? = 0,
    var dateCardDays: Int? = 0,
    var timesCardTimes: Int? = 0,
    var expiredTime: String? = "",
    var joinDate: String? = "",
    var freeCardDays:  Int? = 0,
    var bigCardDays: String? = "",
    var swimNumber: Int? = 0
) {
    val sexIcon: Int
        get() {
            // Only the exact string "1" selects icon_sex_famale; null, empty or any other value,
            // such as "0", falls back to icon_sex_male.
            return if (this.sex == "1") R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male
        }
}
