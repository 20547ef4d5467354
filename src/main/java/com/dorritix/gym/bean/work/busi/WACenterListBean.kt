/*
 * Plain mutable holder for one status list row; as it is not a data class, Kotlin generates no
 * equals, hashCode or copy for it.
 */
package com.dorritix.gym.bean.work.busi

class WACenterListBean(
    var flagEmpty: Int = 0,// 读取方式 1代表空数据
    var status: Int? = 0,
    var statusCenter: Int? = 0,
    var statusIcon: Int? = 0,
    var statusName: String? = "",
    var title: String? = "",
    var createTime: String? = "",
    var num: Int? = 0,
)
