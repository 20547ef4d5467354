/*
 * Holds one push-message switch setting; status defaults to -1 rather than zero.
 */
package com.dorritix.gym.bean.mine

data class PushMsgSwitcherData(
    var id:String?="",//id
    var businessId:String?="",
    var messageType:Int=0,//消息类型
    var status:Int=-1//状态值
)
