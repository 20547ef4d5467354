/*
 * Title plus two tip/value string pairs, all non-null and empty by default.
 */
package com.dorritix.gym.bean.data

data class MainDataPFMCCardCont(
    var title: String = "",
    var val1Tip: String = "",
    var val1Val: String = "",
    var val2Tip: String = "",
    var val2Val: String = ""
)
