package com.dorritix.gym.bean.work.fu

/**
 * describe: T0跟进教练详情item实体类
 */
data class FollowUpCoachDetailT0Bean(
        //是否包含空属性的item
        var flagEmpty: Int = 0,
        //头像
        var usrAvatar: String?="",
        //昵称
        var usrNickname: String?="张老师(GYM)",
        //最近到店日期
        var lastInStore: String?="2020.10.10",
        //是否属于当前教练的授课学员
        var isCoachMember:Boolean = true,
        //是否选择
        var isSelected:Boolean = false
)
