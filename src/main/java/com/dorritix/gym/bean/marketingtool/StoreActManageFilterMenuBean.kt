/*
 * Pairs a title with an int value and a selection flag, unselected by default.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreActManageFilterMenuBean(

    var title: String = "",

    var value: Int = 0,

    var isSelected: Boolean = false

)
