package com.dorritix.gym.bean.work.fu

/**
 * describe: 今日结课学员排名实体类
 */
data class FollowUpTodayOvUsrRank(
        var flagEmpty : Int  = 0,
        //完成服务(eg:回访)总数
        var finishNum :Int = 0,
        //负责的结课学员总数
        var inviteFaNum:Int = 0,
        //负责结课学员完成数量
        var inviteSuNum : Int = 0,
        //userId
        var userId:String?="",
        //用户名
        var userName:String?="",
        //头像
        var avatar:String?="",
        //性别
        var sex:Int=-1
)
