package com.dorritix.gym.bean.operation

/**
 * 课程签到信息实体类
 */
data class QrCourseCheckInDetailBean (

    var courseId:String?="",          //课程id
    var courseName:String?="",          //课程名称
    var classHourId:String?="",      //节点id
    var classHourName:String?="",     //节点名称
    var fullImgUrl:String?="",        //课程缩略图
    var grade:String?="",             //评价
    var orderId:String?="",           //订单id
    var isGrade:Int?=0,                 //是否评价
    var isComment:Int?=0,

    )
