/*
 * Holds one step of an order's progress: person, update time, description and state.
 */
package com.dorritix.gym.bean.porder

data class OrderProgressStepBean(var gender : Int? = 0, var updateTime : String? = "", var avatar: String? = "", var mobile: String? = "", var name: String? = "", var desc: String? = "", var state : Int = 0)
