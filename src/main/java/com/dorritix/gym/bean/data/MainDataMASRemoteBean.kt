package com.dorritix.gym.bean.data

/**
 * 功能业绩数据接受类
 */
data class MainDataMASRemoteBean(
    var effectiveMember: Int? = 0,//有效会员
    var historyMember: Int? = 0,//储值历史会员数
    var potentialMember: Int? = 0,//潜在会员数

    var formalMember: Int? = 0,//新转正会员
    var repeatBuyMember: Int? = 0,//二次购买（复购）会员
    var coachMember: Int? = 0,//私教人数
    var buyClasshour: Int? = 0,//私教课程、次、包费 购买课时数
    var repeatBuyClasshour: Int? = 0,//二次购买课时数

    var experienceMember: Int? = 0,//私教购买体验人数
    var trackNum: Int? = 0,//私教跟进人数
    var approachNum: Int? = 0,//私教邀约到场数

    var swimmingMember: Int? = 0,//游泳转正会员
    var buySwimmingHour: Int? = 0,//游泳会员购买时长
    var repeatBuySwimmingHour: Int? = 0//游泳二次购买时长
)
