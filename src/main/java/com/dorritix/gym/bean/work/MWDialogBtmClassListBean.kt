/*
 * Holds one member's course record: course identity, frequency counts, status codes and
 * private-coach fields, all nullable with defaults except flagEmpty. The checks compare single
 * code fields with fixed values, and availableDate joins the two stored timestamps into one
 * display range.
 */
package com.dorritix.gym.bean.work

import com.dorritix.gym.widget.datepicker.CSDateUtils

data class MWDialogBtmClassListBean(
    var flagEmpty: Int = 0,
    var memberCourseId: String? = "",
    var memberId: String? = "",
    var courseId: String? = "",
    var courseName: String? = "",
    var frequencySum: Int? = 0,
    var frequency: Int? = 0,
    var freezeFrequency: Int? = 0,
    var giveNum: Int? = 0,
    var activationTime: String? = "",
    var endTime: String? = "",
    var state: Int? = 0,

    var conty: Int? = 0,
    var samePriceInstructor: Int? = 0,
    var duration: Int? = 0,

    /**
     * 私教
     */
    var coachMember:String?="",//教练姓名
    var coachMemberId:String?="",//教练id
    var privateCourseType:Int?=0//私教类型

){
    //是否为1对多
 fun is1N():Boolean{
     // A null privateCourseType is not equal to 2, so it yields false; the same holds for conty
     // and state below.
     return privateCourseType==2
 }

    //是否赠送课程
    fun isPresent():Boolean{
       return conty==4
    }

    //是否冻结
    fun isHang():Boolean{
      return state==7
    }

    /**
     * Parses each timestamp with the pattern yyyy-MM-dd HH:mm:ss, reformats it as yyyy.MM.dd, and
     * joins the two with a hyphen after the 有效期 label.
     */
    fun availableDate():CharSequence{
        var builder = StringBuilder()
        builder.append("有效期: ")
        builder.append(CSDateUtils.format(
            CSDateUtils.parse(
                activationTime,
                "yyyy-MM-dd HH:mm:ss"
            ).time, "yyyy.MM.dd"))
        builder.append("-")
        builder.append(
            CSDateUtils.format(
                CSDateUtils.parse(
                    endTime,
                    "yyyy-MM-dd HH:mm:ss"
                ).time, "yyyy.MM.dd"))

        // Returns the builder itself rather than a String.
        return builder
    }
}
