/*
 * Holds one system notice for the home screen, with every field nullable and defaulted so partial
 * data still builds an instance, and turns its raw fields into display text. typeName labels the
 * numeric type, formatReleaseTime shows releaseTime relative to today, formatCheckInState picks
 * the signup label from signupEndDate, hadSignup, signupLimitType and signupCode, and isNeedRed
 * decides whether a red dot is still due. The date methods rely on CSDateUtils with the
 * "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.dorritix.gym.bean.home

import com.dorritix.gym.widget.datepicker.CSDateUtils

data class MainHomeSysNotifyListBean(
    var id: String? = "", var name: String? = "", var type: Int? = 0,
    var noticeAbstract: String? = "", var needDialog: Boolean? = false, var dialogContentType: Int? = 0,
    var signup: Boolean? = false, var signupStatus: Int? = 0, var signupEndDate: String? = "",
    var signupLimitType: Int? = 0, var signupLimitQuantity: Int? = 0, var releaseTime: String? = "",
    var createTime: String? = "", var updateTime: String? = "", var createUser: String? = "",var updateUser: String? = "",
    var noticeContent: String? = "", var dialogContent: String? = "",
    //红点
    var redName: Boolean? = false, var redNameQuantity: Int? = 0, var redNameEndDate: String? = null,
    var redNameType: Int? = 0,
    //报名
    var canSignup: Boolean? = false, var hadSignup: Boolean? = false, var signupCode: String? = "",

    var flagEmpty: Int = 0
) {
    /**
     * A type other than 0, 1 or 2, including null, falls back to "通知".
     */
    fun typeName():String{
        when(type){
            0 -> return "通知"
            1 -> return "活动"
            2 -> return "重要通知"
        }
        return "通知"
    }

    /**
     * Checks go from nearest to farthest: today, then yesterday, then the same year as "MM-dd",
     * else the full "yyyy-MM-dd".
     */
    fun formatReleaseTime(): String {
        val releaseTimeDate = CSDateUtils.parse(releaseTime, "yyyy-MM-dd HH:mm:ss")
        if (CSDateUtils.isToday(releaseTimeDate.time)) {
            return "今天"
        } else if (CSDateUtils.isYesterday(releaseTimeDate.time)) {
            return "昨天"
        } else if (CSDateUtils.isCurYear(releaseTimeDate.time)) {
            return CSDateUtils.format(releaseTimeDate.time, "MM-dd")
        } else {
            return CSDateUtils.format(releaseTimeDate.time, "yyyy-MM-dd")
        }
    }

    fun formatCheckInState(): String{
        // Only a date-only end date is used; a null end date or one that contains a time skips to
        // "报名已结束".
        if(signupEndDate!=null&& !signupEndDate!!.contains(":")) {
            // Signup stays open through the whole last day, since an end date D becomes D
            // 23:59:59.
            val endTime = CSDateUtils.parse("${signupEndDate} 23:59:59","yyyy-MM-dd HH:mm:ss").time
            if(System.currentTimeMillis() < endTime){
                // 报名了
                if(hadSignup ==true){
                    // If hadSignup is true but signupLimitType is none of 0 to 3, control moves on
                    // to the signupCode checks.
                    when { // hadSignup && 限制类型为 1 本商户 2 本店
                        (signupLimitType==1) -> return "本商户已报名"
                        (signupLimitType==2) -> return "本店已报名"
                        (signupLimitType==3 || signupLimitType==0) -> return "已报名"
                    }
                }

                // An unlisted or empty code gives the plain "报名" label.
                if(signupCode=="175007"){
                    return "名额已满"
                }else if(signupCode=="175006"){
                    return "无需报名"
                }else if(signupCode=="175008"){
                    return "报名未开始"
                }else if(signupCode=="175009"){
                    return "报名已结束"
                }else if(signupCode=="175005"){
                    return "已报名"
                }else{
                    return "报名"
                }
            }
        }
        return "报名已结束"
    }

    // 是否显示红点
    fun isNeedRed(): Boolean {
        // 1 按时间 0 按次数
        val endTime: String = when (redNameType) {
            // In time mode the dot lasts until the end of redNameEndDate; a null or empty date
            // gives "", so no dot.
            1 -> if (redNameEndDate != null && redNameEndDate!!.isNotEmpty())
                "${redNameEndDate!!} 23:59:59"
            else ""
            // In count mode, with redNameQuantity 3 and a release on day D, the end is D 23:59:59
            // plus two days, so the dot lasts three calendar days.
            0 -> {
                // 发布时间 yyyy-MM-dd 23:59:59 + 86400000 * (n - 1)
                val releaseTimeDate = CSDateUtils.parse(releaseTime, "yyyy-MM-dd HH:mm:ss").time
                val releaseTimeFullDate =
                    CSDateUtils.parse(
                        "${CSDateUtils.format(
                            releaseTimeDate,
                            "yyyy-MM-dd"
                        )} 23:59:59", "yyyy-MM-dd HH:mm:ss"
                    ).time
                CSDateUtils.format(
                    releaseTimeFullDate + (redNameQuantity!! - 1) * CSDateUtils.UNIT_MILLIS_TIME_DAY, "yyyy-MM-dd HH:mm:ss"
                )
            }
            else -> ""
        }

        // An empty end time, which includes any redNameType other than 0 or 1, means no dot.
        if (endTime.isEmpty()) return false

        return System.currentTimeMillis() < CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time
    }
}
