/*
 * Holds a date timestamp with display text, two flags and a tab index; it is enabled by default.
 */
package com.dorritix.gym.bean.work

data class DateItem (
    var dateTime: Long = 0,
    var showContTxt: String = "",
    var emptyFlag: Int = 0,
    var tabIndex: Int = 0,
    var enable: Boolean = true
)
