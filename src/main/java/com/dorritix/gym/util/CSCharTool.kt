/*
 * Stateless formatting helpers. They round numbers and trim trailing zeros, count SMS segments,
 * render seconds as hours, minutes and seconds, and parse, reformat or shift dates with
 * SimpleDateFormat and Calendar. They also build SpannableStringBuilder text from segments: the
 * segments are joined, then running lengths give each span range, and getTextC_S applies color,
 * style and a dp-converted size to each range. Every call creates its own formatter objects, so no
 * SimpleDateFormat is shared between calls.
 */
package com.dorritix.gym.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.dorritix.gym.bean.SpannableBean
import java.text.DecimalFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object CSCharTool {

    // 按 save 位小数四舍五入，再去掉末尾多余的 0
    @JvmStatic
    fun formatNum4SportRecord(num: Double, save: Int): String {
        val df = DecimalFormat("#######.####")
        return df.format(
            String.format(
                Locale.US,
                "%." + save + "f",
                num
            ).toDouble()
        )
    }

    /**
     * Same as the overload with save fixed at 1: 7.25 gives "7.3", and 5.0 gives "5.0", then 5.0,
     * then "5".
     */
    fun formatNum4SportRecord(num: Double): String {

        val df = DecimalFormat("#######.####")
        return df.format(
            String.format(
                Locale.US,
                "%." + 1 + "f",
                num
            ).toDouble()
        )

    }

    /**
     * Counts segments from total = text length + 9 + num. For example, text of 20 chars and num 50
     * give total 79, which is in the 71..120 band, so the count is 2. The result reads "50/2" plus
     * the character limit.
     */
    fun setNumTextChantet(num: Int, text: String): String {
        val total = text.length + 2 + 7 + num//短信内容+回复回塑字符串的长度+微博头尾视情况的长度
        var conunt: Int

        conunt = if (num > 0) {
            if (total <= 70) {
                1
            } else if (71 <= total && total < 121) {
                //当长度大于70,并且小于120,为2
                2
            } else {//当大于120，使用余数公式
                // Every started 60 past 120 adds a segment: total 121 gives 2 + ceil(1/60) = 3,
                // and total 200 gives 2 + ceil(80/60) = 4.
                2 + Math.ceil((total.toFloat() - 120.0) / 60.0).toInt()
            }
        } else {//当回复字数不大于0，既没有回复，
            0
        }

        // The limit is 1000 minus the text length and the fixed 9, so text of 20 chars shows 971.
        return "$num/${conunt}" + "(短信内容不得超过" + (1000 - (text.length + 2 + 7)) + "字)"
    }

    /**
     * 设置短信限定数量
     *
     * @param num
     * @param text
     * @return
     */
    fun setNumTextChantetConunt(num: Int, text: String): Int {
        // Same counting as setNumTextChantet, returned as the bare count. num at or below zero
        // gives 0 whatever the text length, and the two methods must be kept in step.
        var conunt = 0
        val total = text.length + 2 + 7 + num//短信内容+回复回塑字符串的长度+微博头尾视情况的长度
        if (num <= 0) {//当回复字数不大于0，既没有回复，
            conunt = 0
        } else if (total <= 70) {
            conunt = 1
        } else if (71 <= total && total < 121) {
            conunt = 2
        } else {//当大于120，使用余数公式
            conunt = 2 + Math.ceil((total.toFloat() - 120.0) / 60.0).toInt()

        }
        return conunt
    }

    /**
     * Pads each part to at least two digits, and hours are not capped at 24. For example, 3725
     * gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 5, so "01:02:05". 360000 gives "100:00:00".
     */
    fun formatSecondInDataDetail(second: Long): String {
        val list = StringBuilder()
        var a: Long = 3600
        val h = second / a
        if (h < 10) {
            list.append("0")
        }
        list.append(h).append(":")
        a = 60
        val m = (second - h * 3600) / a
        if (m < 10) {
            list.append("0")
        }
        list.append(m).append(":")
        val s = second % a
        if (s < 10) {
            list.append("0")
        }
        list.append(s)
        return list.toString()
    }

    /**
     * Input must start with yyyy-MM-dd HH:mm, and parse ignores any text after it. Null or empty
     * input returns "". Any parse failure, or a null pattern (SimpleDateFormat rejects null),
     * returns the input unchanged.
     */
    fun formatNormalDateWithPattern(pattern: String?, sres: String?): String? {
        if (TextUtils.isEmpty(sres)) {
            return ""
        }
        return try {
            val sdfSource = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val date = sdfSource.parse(sres)
            val sdfDestination = SimpleDateFormat(pattern, Locale.CHINA)
            sdfDestination.format(Date(date.time))
        } catch (e: Exception) {
            sres
        }
    }


    /****
     * @param prescriptionName  第一个字符串
     * @param totalMedicines  第二个字符串
     * @param firstColor  第一个字符串颜色
     * @param secondColor   第二个字符串颜色
     * @param firstSize 第一个字符大小
     * @param secondSize 第二个字符大小
     * @return 封装好的SpannabelStringBuilder
     */
    fun getDoubleStyle(
        context: Context?, prescriptionName: String, totalMedicines: String,
        firstSize: Float, secondSize: Float, firstColor: Int, secondColor: Int
    ): SpannableStringBuilder {
        // Segment one covers [0, first length) and segment two covers the rest. The color spans
        // are EXCLUSIVE_INCLUSIVE, so text inserted at a range's end takes that color. context
        // must be non-null, or the !! throws.
        val ss = SpannableStringBuilder(prescriptionName + totalMedicines)// 处理了两个字的样式


        ss.setSpan(ForegroundColorSpan(firstColor), 0, prescriptionName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)  // firstColor
        ss.setSpan(ForegroundColorSpan(secondColor), prescriptionName.length, (prescriptionName + totalMedicines).length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)  // secondColor


        // 距离类型转换
        val d1 = CSSysUtil.dp2px(context!!, firstSize)
        ss.setSpan(
            AbsoluteSizeSpan(d1),
            0,
            prescriptionName.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 距离类型转换
        val d2 = CSSysUtil.dp2px(context, secondSize)
        ss.setSpan(
            AbsoluteSizeSpan(d2),
            prescriptionName.length,
            (prescriptionName + totalMedicines).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        return ss
    }

    /**
     * Delegates both ranges to getTextC_S with the default typeface 0, which is the normal style.
     */
    fun getSPDoubleStyle(
        context: Context, firstT: String, secondT: String,
        firstSize: Float, secondSize: Float, firstColor: Int, secondColor: Int
    ): SpannableStringBuilder {
        val ss = SpannableStringBuilder(firstT + secondT)// 处理了两个字的样式
        getTextC_S(
            ss,
            context,
            0,
            firstT.length,
            firstSize,
            firstColor
        )
        getTextC_S(ss, context, firstT.length, (firstT + secondT).length, secondSize, secondColor)
        return ss
    }

    fun getSPStyle(
        context: Context,
        data: ArrayList<SpannableBean>
    ): SpannableStringBuilder {
        // Joins all firstT values first, so the running offsets below index into this combined
        // text. Each firstT must be non-null, or the !! in the loop throws.
        var data2 = ""
        for (p in data) {
            data2 += p.firstT
        }
        val ss = SpannableStringBuilder(data2)
        var start = 0
        var end = 0
        for (p in data) {
            // Each span starts where the previous one ended: lengths 3 and 4 give [0,3) and [3,7).
            end = start + p.firstT!!.length
            getTextC_S(ss, context, start, end, p.firstSize, p.firstColor)
            start = end
        }

        return ss
    }

    /**
     * The first segment takes fTypeFace and the second takes sTypeFace. context and firstT must be
     * non-null.
     */
    fun getSPDoubleStyle(data: SpannableBean): SpannableStringBuilder {
        val ss =
            SpannableStringBuilder(data.firstT + data.secondT)// 处理了两个字的样式
        val oneSP = data.firstSize
        val twoSP = data.secondSize
        getTextC_S(
            ss,
            data.context!!, 0, data.firstT!!.length, oneSP,
            data.firstColor, data.fTypeFace
        )
        getTextC_S(ss, data.context!!, data.firstT!!.length, (data.firstT + data.secondT).length, twoSP, data.secondColor,
            data.sTypeFace)
        return ss
    }


    fun getSP_3_Style(
        context: Context, firstT: String, secondT: String, thirdT: String,
        firstSize: Float, secondSize: Float, thirdSize: Float, firstColor: Int, secondColor: Int, thirdColor: Int
    ): SpannableStringBuilder {
        // Three consecutive ranges from cumulative lengths: parts of 2, 3 and 1 chars give [0,2),
        // [2,5) and [5,6).
        val ss = SpannableStringBuilder(firstT + secondT + thirdT)// 处理了三段文字的样式
        getTextC_S(ss, context, 0, firstT.length, firstSize, firstColor)
        getTextC_S(ss, context, firstT.length, (firstT + secondT).length, secondSize, secondColor)
        getTextC_S(ss, context, (firstT + secondT).length, (firstT + secondT + thirdT).length, thirdSize, thirdColor)
        return ss
    }

    fun getSP_3_Style(data: SpannableBean): SpannableStringBuilder {
        val ss = SpannableStringBuilder(data.firstT + data.secondT + data.thirdT)// 处理了三段文字的样式
        // Unlike the two-segment version, all three segments here take tTypeFace.
        getTextC_S(
            ss, data.context!!, 0, data.firstT!!
                .length, data.firstSize, data.firstColor, data.tTypeFace
        )
        getTextC_S(
            ss,
            data.context!!, data.firstT!!.length, (data.firstT + data.secondT).length, data.secondSize,
            data.secondColor, data.tTypeFace
        )
        getTextC_S(
            ss, data.context!!,
            (data.firstT + data.secondT).length,
            (data.firstT + data.secondT + data.thirdT).length,
            data.thirdSize, data.thirdColor, data.tTypeFace
        )
        return ss
    }

    /***
     * 动态设置字体大小和颜色
     * @param tStyle  当前的SpannableStringBuilder
     * @param context
     * @param index   设置开始字体样式的index
     * @param tLength   设置结束字体样式的index
     * @param tSize  当前设置的字体大小
     * @param tColor   当前设置的字体颜色
     * @param typeface  当前设置的字体样式
     */
    private fun getTextC_S(
        tStyle: SpannableStringBuilder,
        context: Context, index: Int,
        tLength: Int, tSize: Float, tColor: Int, typeface: Int = 0
    ) {

        // Applies three spans over [index, tLength), where tLength is the end offset rather than a
        // length: color, a StyleSpan built from typeface, and an absolute pixel size.
        tStyle.setSpan(
            ForegroundColorSpan(tColor),
            index,
            tLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )  // 设置颜色

        //字体样式
        tStyle.setSpan(
            StyleSpan(typeface),
            index,
            tLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // 距离类型转换
        val d1 = CSSysUtil.dp2px(context, tSize)
        // The size is given in dp and turned into pixels by CSSysUtil.dp2px before the span is
        // built.
        tStyle.setSpan(
            AbsoluteSizeSpan(d1),
            index,
            tLength,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }


    fun getParseDoublePrice(value: String): String {
        val p = value.toDouble()
        val d1 = DecimalFormat("######0.00")
        return d1.format(p)
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not start
     * with yyyy-MM-dd. The default lenient parsing rolls out-of-range fields over rather than
     * failing.
     */
    fun strToDate(strDate: String?): Date? {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val pos = ParsePosition(0)
        return formatter.parse(strDate, pos)
    }

    /*
     *获取指定日期
     * @return
     */

    fun getOldDateByDay(beginDate: Date?, distanceDay: Int, format: String?): String {
        // A null or empty format falls back to yyyy-MM-dd.
        var format = format
        var format1 = "yyyy-MM-dd"
        if (format != null && !format.isEmpty()) format1 = format
        format = format1
        val dateFormat = SimpleDateFormat(format)
        val date: Date?

        val cal = Calendar.getInstance()
        // beginDate must be non-null, because Calendar.setTime rejects null.
        cal.time = beginDate
        val day: Int = cal.get(Calendar.DAY_OF_MONTH)
        // The lenient Calendar normalizes overflow into the next or previous month: day 28 plus 5
        // in a 30-day month becomes the 3rd of the next month, and a negative distanceDay goes
        // back.
        cal.set(Calendar.DAY_OF_MONTH, day + distanceDay)

        date = try {
            // Formatting and parsing back drops every field the pattern lacks, such as the time
            // under yyyy-MM-dd, before the final format.
            dateFormat.parse(dateFormat.format(cal.time))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return dateFormat.format(date)
    }

}
