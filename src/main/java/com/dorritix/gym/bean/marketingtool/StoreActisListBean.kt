/*
 * Holds one store activity list entry that can be passed between Android components as a
 * Parcelable, and turns its raw time strings and numeric type into display text.
 */
package com.dorritix.gym.bean.marketingtool

import android.os.Parcelable

import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so a property added to
 * the constructor is parceled too.
 */
@Parcelize
data class StoreActisListBean(

    var flagEmpty:Int = 0,

    var id:String? = null,
    var activityStartTime:String? = null,
    var activityEndTime:String? = null,
    var alreadyEnrollNumber:Int? = null,
    var createUserName:String? = null,
    var enrollEndTime:String? = null,               // 报名结束时间
    var enrollNumber:Int? = null,
    var enrollStartTime:String? = null,        // 报名开始时间
    var hrefUrl:String? = null,                    // 页面URL
    var name:String? = null,                       // 活动名称
    var storeId:String? = null,
    var storeName:String? = null,                  // 所属门店
    var top:String? = null,
    var type:Int? = null,
    var coverImg:String? = null

) : Parcelable {

    /**
     * 活动可用日期范围
     * @return String
     */
    fun activityEnableDatePeriod():String{
        // Each time is parsed with the pattern yyyy-MM-dd HH:mm and reformatted to yyyy.MM.dd, and
        // the two dates are joined with a hyphen; the time of day is dropped.
        return "${CSDateUtils.format(CSDateUtils.parse(activityStartTime, "yyyy-MM-dd HH:mm").time, "yyyy.MM.dd")}-" +
                "${CSDateUtils.format(CSDateUtils.parse(activityEndTime, "yyyy-MM-dd HH:mm").time, "yyyy.MM.dd")}"
    }

    /**
     * 返回活动类型
     */
    fun activityType():String{
        // A null type matches neither 0 nor 1, so it falls through to the else label, as does any
        // other number.
        return type.let {
            when(it){
                0 -> "报名活动"
                1 -> "推广活动"
                else -> "其他活动"
            }
        }
    }

}
