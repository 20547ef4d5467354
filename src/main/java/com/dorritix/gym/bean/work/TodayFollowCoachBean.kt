package com.dorritix.gym.bean.work

/**
 * 今日跟进
 */
data class TodayFollowCoachBean(
    var avatar: String? = "",
    var nickName: String? = ""
)
