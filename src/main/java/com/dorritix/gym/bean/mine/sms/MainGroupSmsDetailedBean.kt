/*
 * Holds one detail record as mutable, nullable properties, each given a default so the class can
 * be built with no arguments.
 */
package com.dorritix.gym.bean.mine.sms

/**
 * As a plain class rather than a data class, it gets no generated equals, hashCode or copy, so two
 * instances with equal fields compare unequal.
 */
class MainGroupSmsDetailedBean(
     var flagEmpty: Int = 0,

     //名称
     var name: String? = "",

     //数量
     var  num: String? = "",


     var nums: String? = "",

     //日期
     var Sdate: String? = "",

     var  starts:Int? = -1,

     var id: String? = "",
     var clubId: String? = "",


     var storeId: String? = "",

     var messageAccountId: String? = "",

     var userId: String? = "",

     var userName: String? = "",

     var type: String? = "",

     var frequencySum:String?="",

     var number:String?="",
     var beforeFrequency:String?="",
     var beforeFreezeFrequency:String?="",
     var afterFreezeFrequency:String?="",
     var afterFrequency:String?="",
     var createTime:String?="",
     var sourse:String?="",
     var memo:String?=""
)
