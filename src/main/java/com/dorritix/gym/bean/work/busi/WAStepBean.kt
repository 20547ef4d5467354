/*
 * Holds one step of an approval timeline: who acted, when, with what status and remark. status_2
 * returns the status text, or an empty string when it is missing, and stepIcon returns the icon
 * resource.
 */
package com.dorritix.gym.bean.work.busi

class WAStepBean(
    var time: String?=null //2020-01-21 18:00
    , var header: String?=null  //头像
    , var status: Int = 0   //状态
    , var name: String?=null  //名称
    , var mobile: String?=null//电话
    , var reason: String?=null//备注
    , var statusS: String?=null//状态文字,与status对应
    , var resId: Int = 0//icon
    , var salerAvatar: String?=null
    , var voucherId: String?=null

) {

    val status_2: String?
        get() = if (statusS.isNullOrEmpty()) "" else statusS

    val stepIcon: Int
        get() = resId
}
