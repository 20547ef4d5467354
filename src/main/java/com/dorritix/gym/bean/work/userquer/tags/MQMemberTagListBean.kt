/*
 * Holds one member tag record with tagName, id, emptype, empName, regdate and an integer flagEmpty
 * that defaults to 0.
 */
package com.dorritix.gym.bean.work.userquer.tags

data class MQMemberTagListBean(
    var flagEmpty : Int = 0,
var emptype : String?  = "",
var empName : String? = "",
var regdate : String? = "",
var id : String? = "",
var tagName : String? = ""

)
