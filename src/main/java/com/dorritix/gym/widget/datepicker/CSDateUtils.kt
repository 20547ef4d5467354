/*
 * Date formatting, parsing and comparison helpers. calendar() and sdf() both use the Asia/Shanghai
 * zone, so today, month and year checks judge dates in that zone whatever the device zone. Most
 * checks format the timestamp as yyyy-MM-dd, split it on "-", and compare the parts with the
 * current calendar fields. format, parse and getStrDate return "" or the current Date instead of
 * throwing. compareDate and timeStringToLong build their own formatter in the device zone.
 */
package com.dorritix.gym.widget.datepicker

import android.text.TextUtils
import com.dorritix.gym.widget.camera_view.util.LogUtil
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CSDateUtils {

    const val PATTERN_FORMAT_YM_ZH = "yyyy年M月"
    const val PATTERN_FORMAT_YMD_ZH = "yyyy年M月d日"
    const val PATTERN_FORMAT_MMDD_ZH = "M月d日"
    const val PATTERN_FORMAT_MMDD = "MM-dd"
    const val PATTERN_FORMAT_HHMM = "HH:mm"
    const val PATTERN_FORMAT_HHMMSS = "HH:mm:ss"
    //结合（yyyy年M月d日）生成（yyyy年M月d日 HH:mm）
    const val PATTERN_FORMAT_YMDHHMM_ZH = "yyyy年M月d日 HH:mm"
    const val PATTERN_FORMAT_YMMDD = "yyyy-MM-dd"
    /*yyyy/MM/dd*/
    const val PATTERN_FORMAT_YMMDD_BIAS = "yyyy/MM/dd"
    /*yyyy.MM.dd*/
    const val PATTERN_FORMAT_YMMDD_DOT = "yyyy.MM.dd"
    /*yyyy/MM/dd HH:mm*/
    const val PATTERN_FORMAT_YMMDDHHMM_BIAS = "yyyy/MM/dd HH:mm"
    //yyyy-MM
    const val PATTERN_FORMAT_YMM = "yyyy-MM"
    //yyyy-MM-dd HH:mm
    const val PATTERN_FORMAT_YMMDDHHMM = "yyyy-MM-dd HH:mm"
    //yyyy.MM.dd HH:mm
    const val PATTERN_FORMAT_YMMDDHHMM_DOT = "yyyy.MM.dd HH:mm"
    //yyyy.MM.dd
    const val PATTERN_FORMAT_YMMDD_WITHDOT = "yyyy.MM.dd"
    //MM.dd
    const val PATTERN_FORMAT_MMDD_DOT = "MM.dd"
    //yyyy-MM-dd HH:mm:ss
    const val PATTERN_FORMAT_YMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss"
    const val PATTERN_FORMAT_YMMDDHHMMSS_WITHDOT = "yyyy.MM.dd HH:mm:ss"

    /**
     * 86,400,000 ms, typed Long by the L suffix.
     */
    const val UNIT_MILLIS_TIME_DAY = 24 * 60 * 60 * 1000L //1天

    /**
     * Returns a new Calendar per call, set to the current time in the Shanghai zone.
     */
    fun calendar(): Calendar {
        val c = Calendar.getInstance()
        c.timeZone = timezone()
        return c
    }

    fun timezone(): TimeZone {
        return TimeZone.getTimeZone("Asia/Shanghai")
    }

    /**
     * Builds a new formatter per call, with the device's default locale and the Shanghai zone.
     */
    fun sdf(pattern: String): SimpleDateFormat {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        simpleDateFormat.timeZone = timezone()
        return simpleDateFormat
    }

    /**
     * 格式化当前时间
     */
    fun now(pattern: String): String {
        val currMillis = System.currentTimeMillis()
        return format(currMillis, pattern)
    }

    /**
     * 格式化当前时间，并且加上一个时间偏移量
     */
    fun now(pattern: String, offset: Long): String {
        // The offset is in milliseconds, and a negative one moves back; now(PATTERN_FORMAT_YMMDD,
        // -UNIT_MILLIS_TIME_DAY) gives yesterday's date.
        val currMillis = System.currentTimeMillis() + offset//now中加offset表示加上时间偏移
        return format(currMillis, pattern)
    }

    /**
     * 是否为 今天
     */
    fun isToday(timestamp: Long): Boolean {
        val targetTime = format(timestamp, PATTERN_FORMAT_YMMDD)
        if (targetTime.contains("-")) {
            val ymd = targetTime.split("-")
            if (ymd.size == 3) {
                val year = calendar().get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so 1 is added to match the formatted month.
                val month = calendar().get(Calendar.MONTH) + 1
                val day = calendar().get(Calendar.DAY_OF_MONTH)
                if (ymd[0].toInt() == year && ymd[1].toInt() == month && ymd[2].toInt() == day) {
                    //当前时间不早于今天的起始时间才算今天
                    val today = System.currentTimeMillis()
                    // Parses today's date string back to the timestamp of today's midnight in the
                    // Shanghai zone.
                    val todayStartTime =
                        parse(now(PATTERN_FORMAT_YMMDD), PATTERN_FORMAT_YMMDD).time
                    if (today >= todayStartTime) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 是否为 昨天
     */
    fun isYesterday(timestamp: Long): Boolean {
        val targetTime = format(timestamp, PATTERN_FORMAT_YMMDD)
        if (targetTime.contains("-")) {
            val today = System.currentTimeMillis()
            // Compares date strings only: the target counts if it falls on the date exactly 24
            // hours before now.
            val yesterday =
                format(today - UNIT_MILLIS_TIME_DAY, PATTERN_FORMAT_YMMDD)
            return yesterday == targetTime
        }
        return false
    }

    /**
     * 是否 当前年份
     */
    fun isCurYear(timestamp: Long): Boolean {
        val targetTime = format(timestamp, PATTERN_FORMAT_YMMDD)
        if (targetTime.contains("-")) {
            val ymd = targetTime.split("-")
            if (ymd.size == 3) {
                val year = calendar().get(Calendar.YEAR)
                return ymd[0].toInt() == year
            }
        }
        return false
    }

    /**
     * 是否 当前月份
     */
    fun isCurMonth(timestamp: Long): Boolean {
        val targetTime = format(timestamp, PATTERN_FORMAT_YMMDD)
        if (targetTime.contains("-")) {
            val ymd = targetTime.split("-")
            if (ymd.size == 3) {
                val year = calendar().get(Calendar.YEAR)
                val month = calendar().get(Calendar.MONTH) + 1
                return ymd[0].toInt() == year && ymd[1].toInt() == month
            }
        }
        return false
    }

    /**
     * Any exception, such as a bad pattern, yields "", which makes the isX checks fail their
     * contains("-") test and return false.
     */
    fun format(timestamp: Long, pattern: String): String {
        return try {
            sdf(pattern).format(timestamp)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * A null target becomes "", which fails to parse; a ParseException returns the current time as
     * a Date.
     */
    fun parse(target: String?, pattern: String): Date {
        return try {
            sdf(pattern).parse(target ?: "") ?: Date()
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * 格式转换
     * time     String 待格式化的时间
     * format   String 目标格式
     * format1  String 待格式化的时间所对应的格式
     */
    fun getStrDate(time: String?, format: String, format1: String): String {
        if (TextUtils.isEmpty(time)) return ""
        // A time that fails to parse gives "".
        return try {
            // format1 reads the input and format writes the output, both in the Shanghai zone.
            sdf(format).format(sdf(format1).parse(time ?: ""))
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * 当前日期是当月的第几天
     */
    fun currentMonthDaysCount(): Int {
        // Day of month, 1-based, in the Shanghai zone.
        return calendar().get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取当月的第一天 00:00的时间戳
     */
    fun currentMonthFirstDay(): Long {
        val calendar = calendar()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        // The month is not zero-padded, so month 3 gives year-3-01; it still parses because the
        // fields are separated by hyphens.
        return parse("${year}-${month}-01", PATTERN_FORMAT_YMMDD).time
    }

    /**
     * 获取给定时间戳 所属月份  时间戳 （首天00:00的时间戳，末天00:00的时间戳）
     */
    fun obtainTargetMonthFirstAndEnd(targetDay: Long): Pair<Long, Long> {
        val calendar = calendar()
        calendar.timeInMillis = targetDay
        // getActualMaximum gives 28 to 31, depending on the month and leap year.
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) //本月最后一天  即 本月天数
        val firstDay =
            parse("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-01", PATTERN_FORMAT_YMMDD).time //首天00:00的时间戳
        // This is midnight at the start of the last day, not the end of it.
        val endDay =
            parse("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${days}", PATTERN_FORMAT_YMMDD).time//末天00:00的时间戳
        return Pair(firstDay, endDay)
    }

    /**
     * 日期转换（今天显示时分，今年显示月日，其他显示年月日）
     */
    fun formatTime4ItemCreateTime(timestamp: Long): String {
        // Today is checked before the current year, so today's items show HH:mm rather than the
        // month and day.
        return if (isToday(timestamp)) {
            //今天
            format(timestamp, PATTERN_FORMAT_HHMM)
        } else if (isCurYear(timestamp)) {
            //今年
            format(timestamp, PATTERN_FORMAT_MMDD_ZH)
        } else {
            //其他
            format(timestamp, PATTERN_FORMAT_YMD_ZH)
        }
    }

    /**
     * 比较时间
     */
    fun compareDate(leftTime: String?, rightTime: String?): Int {
        // Uses the device's zone and locale. It returns 1 if left is later, -1 if earlier, and 0
        // if equal or if either string fails to parse.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return try {
            val dt1 = df.parse(leftTime)
            val dt2 = df.parse(rightTime)
            if (dt1.time > dt2.time) {
                LogUtil.d("dt1 在dt2前")
                1
            } else if (dt1.time < dt2.time) {
                LogUtil.d("dt1 在dt2后")
                -1
            } else {
                0
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            0
        }
    }

    fun currentMillis(): Long {
        return System.currentTimeMillis()
    }


    /**
     * 时间格式的差值转换，返回与当前时间相差的分钟数
     */
    fun timeDiffCalculation(endTime: Long): Int {
        //开始时间,但是此时我取的是系统时间，相比较而言会损失一部分精度(秒或毫秒的精度) 这个时间差的精度是分
        val drawTimeMillis = Date(System.currentTimeMillis()).time

        //结束时间
        val checkDrawTimeMillis = endTime

        //时间差
        val timeSpan = checkDrawTimeMillis - drawTimeMillis
        var ms = timeSpan / 1000L //得到秒
        // Integer division truncates toward zero, so 119,999 ms ahead gives 1 and 90,000 ms past
        // gives -1.
        return (ms / 60L).toInt() //得到分钟
    }

    fun timeStringToLong(currTime: String?): Long {
        // Null or empty input gives 0; a non-empty string in another format makes parse throw
        // ParseException, which is not caught here.
        return if (currTime != null && currTime.length > 0) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(currTime)
            date.time
        } else {
            0
        }
    }
}
