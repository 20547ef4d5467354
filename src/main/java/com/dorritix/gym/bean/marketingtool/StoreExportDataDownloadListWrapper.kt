/*
 * Holds one download-list row's date, state code and file address, and turns the state code into a
 * display label paired with a color resolved from the given Context.
 */
package com.dorritix.gym.bean.marketingtool

import android.content.Context

import androidx.core.content.ContextCompat

import com.dorritix.gym.R

data class StoreExportDataDownloadListWrapper(
    var flagEmpty: Int = 0,
    var date:String?=null,
    var state: Int?=null, //状态,分为准备中(0,1)、已完成(2)、失败
    var url: String?=null, //文件地址
    ){

    fun stateName(c:Context): Pair<String,Int> {
        var name: String
        var color: Int
        when (state) {
            0,1 -> {
                name = "准备中";color = ContextCompat.getColor(c,R.color.colorPrimary)
            }
            2 -> {
                name = "已完成";color = ContextCompat.getColor(c,R.color.grey_9b9b9b)
            }
            else -> {
                name = "失败";color = ContextCompat.getColor(c,R.color.red_f24c4c)
            }
        }
        return name to color
    }

}
