/*
 * Mutable value holder pairing display text and its color with a tip text, a dialog flag, and
 * optional dialog title and content.
 */
package com.dorritix.gym.bean.data

data class MainDataPFMCOverviewCont(var txtVal: String = "", var txtValColor: Int = 0,
                                    var txtTip: String = "",
                                    var needTipDialog: Boolean = false,
                                    var dialogTitle: String? = null,
                                    var dialogContent: CharSequence? = null
) {

}
