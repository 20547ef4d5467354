/*
 * Turns one in-store visit record into black SpannableString texts for display. Each public method
 * maps a property to a label or reformatted date and passes it through styleText; outime styles
 * endTime only when stu is 1.
 */
package com.dorritix.gym.bean.member

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.widget.datepicker.CSDateUtils

data class MDInstoreRecordListBean(
    var flagEmpty: Int = 0,
    var storeName: String? = "",
    var time: String? = "",
    var cardName: String? = "",
    var arrivalMode: Int? = 0,
    var endTime: String? = "",
    var stu: Int? = 0
) {

    /**
     * Colors all of src black, reading the color through the given Context.
     */
    private fun styleText(c: Context, src: String):SpannableString{
        val string = SpannableString(src)
        string.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(c, R.color.color_black)),
            0,
            string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return string
    }

    fun intime(c: Context): SpannableString {

        val date = CSDateUtils.parse(time, "yyyy-MM-dd HH:mm:ss")
        // The local time shadows the property; with these patterns a time of 2020-10-09 14:00:00
        // comes out as 2020.10.09 14:00.
        val time = CSDateUtils.format(date.time, "yyyy.MM.dd HH:mm")

        return styleText(c, time)
    }

    fun intype(c: Context): SpannableString {
        // A null or unlisted arrivalMode takes the else label.
        val type = when (arrivalMode) {
            1 -> "Saas入场"
            2 -> "刷脸入场"
            3 -> "手环入场"
            else -> "其他"
        }
        return styleText(c, type)
    }

    fun incard(c: Context): SpannableString {
        val card = when(cardName){
            null -> "其他"
            else -> cardName!!
        }
        return styleText(c, card)
    }

    fun outime(c: Context): SpannableString {

        // Any stu other than 1, null included, yields an unstyled placeholder instead of endTime.
        return when (stu) {
            1 -> {
                val date = CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss")
                val time = CSDateUtils.format(date.time, "yyyy.MM.dd HH:mm")

                return styleText(c, time!!)
            }
            else -> SpannableString("暂无")
        }
    }
}
