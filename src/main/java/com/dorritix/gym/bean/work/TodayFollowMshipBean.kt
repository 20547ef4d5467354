package com.dorritix.gym.bean.work

/**
 * @function: 今日跟进
 */
data class TodayFollowMshipBean(
    var avatar: String? = "",
    var nickName: String? = ""
)
