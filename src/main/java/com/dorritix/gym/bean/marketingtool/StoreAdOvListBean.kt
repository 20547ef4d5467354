/*
 * Holds one store ad row and turns its raw fields into display values: a badge drawable with its
 * label, a state label, a cover URL picked by material type, and a two-line text made of the date
 * range and the play count. Each helper reads only the bean's own fields, so they can be called in
 * any order.
 */
package com.dorritix.gym.bean.marketingtool

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.datepicker.CSDateUtils

data class StoreAdOvListBean(
        var flagEmpty: Int = 0,
        var id: String? = "",
        var adName: String? = "",
        var adLocationId: String? = "",
        var state: Int? = 0,
        var playTimes: Int? = 0,

        var startTime: String? = null,
        var endTime: String? = null,
        var materialType: Int? = 0,
        var picture: String? = null,
        var coverPicture: String? = null

) {
    fun typeData(): Pair<Int, CharSequence> {
        // Only this exact location id gets the first badge; any other value, null included, gets
        // the second.
        return if (adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933") {
            Pair(R.drawable.shape_marketing_store_ad_type_1, "运动推广")
        } else {
            Pair(R.drawable.shape_marketing_store_ad_type_0, "待机推广")
        }
    }

    fun stateDate(): CharSequence {
        // Null or any state other than 0, 1 or 2 gets the fallback label.
        return if (state == 0) "上线" else if (state == 1) "暂停" else if (state == 2) "下线" else "其他"
    }

    fun obtainCover(): String? {
        // Null or unknown material types give an empty string, not null.
        return if (materialType == 0) {
            picture
        } else if (materialType == 1) {
            coverPicture
        } else {
            ""
        }
    }


    fun obtainExtraInfo(): CharSequence {
        val build = StringBuilder()
        startTime?.let {
            val date = CSDateUtils.parse(it, "yyyy-MM-dd")

            build.append(CSDateUtils.format(date.time, "yyyy.MM.dd"))

            // The dash is added only when a start time exists, so a start with no end leaves a
            // trailing dash.
            build.append("-")
        }
        endTime?.let {
            val date = CSDateUtils.parse(it, "yyyy-MM-dd")

            build.append(CSDateUtils.format(date.time, "yyyy.MM.dd"))
        }
        build.append("\n")
        val playCount = playTimes ?: 0
        playCount.let {
            // Counts of 10000 and up are divided first, e.g. 25000 becomes 2.5 before formatNum
            // and the unit suffix.
            if (it < 10000) {
                build.append(it)
            } else {
                // third parameter keeps its default, only the fourth is set
                build.append(CSSysUtil.formatNum(it.toDouble() / 10000, 1, isRound = false)).append("万")
            }
            build.append("次播放")
        }
        return build
    }
}
