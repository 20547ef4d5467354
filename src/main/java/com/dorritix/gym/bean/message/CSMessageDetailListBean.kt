/*
 * Holds one message-detail list row; every field defaults to zero or an empty string.
 */
package com.dorritix.gym.bean.message

data class CSMessageDetailListBean(
    var flagEmpty:Int=0,//空状态标记
    var businessId:String?="",
    var messageTitle:String?="",//消息标题
    var readStatus:String?="",//阅读状态
    var content:String?="",//内容
    var regdate:String?="",//创建时间
)
