package com.dorritix.gym.util

import android.app.Activity

/**
 * Other name of the status bar helper; CSStatusBarUtil does the work.
 */
object StatusBarTool {

    fun setColor(activity: Activity?, color: Int, statusBarAlpha: Int = 0, isDarkFont: Boolean = false) =
        CSStatusBarUtil.statusBarColor(activity, color, statusBarAlpha, isDarkFont)
}
