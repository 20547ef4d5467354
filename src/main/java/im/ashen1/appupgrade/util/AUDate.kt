/*
 * Formats and parses dates with a fixed Asia/Shanghai time zone instead of the device zone.
 * calendar and sdf both take that zone from timezone(), so every helper here reads and writes
 * times in that zone. format turns epoch milliseconds into a string and returns an empty string on
 * failure. parse falls back to the current time when a string cannot be read. isToday and
 * isCurYear first format the timestamp with the yyyy-MM-dd pattern. They then compare the numeric
 * fields with a fresh Calendar.
 */
package im.ashen1.appupgrade.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 日期工具
 *
 */
object AUDate {
    const val PATTERN_FORMAT_YMMDDHHMMSS_WITHDOT = "yyyy.MM.dd HH:mm:ss"
    const val PATTERN_FORMAT_YMMDDHHMM_DOT = "yyyy.MM.dd HH:mm"
    const val PATTERN_FORMAT_YMMDD_DOT = "yyyy.MM.dd"

    const val PATTERN_FORMAT_YMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss"
    const val PATTERN_FORMAT_YMMDDHHMM = "yyyy-MM-dd HH:mm"
    const val PATTERN_FORMAT_YMMDD = "yyyy-MM-dd"
    const val PATTERN_FORMAT_YMM = "yyyy-MM"
    const val PATTERN_FORMAT_MMDD_DOT = "MM.dd"

    const val PATTERN_FORMAT_YMDHHMM_ZH = "yyyy年M月d日 HH:mm"
    const val PATTERN_FORMAT_YMD_ZH = "yyyy年M月d日"
    const val PATTERN_FORMAT_MMDD_ZH = "M月d日"
    const val PATTERN_FORMAT_YM_ZH = "yyyy年M月"

    const val PATTERN_FORMAT_YMMDDHHMM_BIAS = "yyyy/MM/dd HH:mm"
    const val PATTERN_FORMAT_YMMDD_WITHDOT = PATTERN_FORMAT_YMMDD_DOT

    const val PATTERN_FORMAT_YMMDD_BIAS = "yyyy/MM/dd"

    const val PATTERN_FORMAT_HHMM = "HH:mm"

    const val PATTERN_FORMAT_HHMMSS = "HH:mm:ss"

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    const val UNIT_MILLIS_TIME_DAY: Long = 24 * 60 * 60 * 1000

    fun calendar(): Calendar {
        return Calendar.getInstance().apply {
            timeZone = timezone()
        }
    }

    /**
     * * 获取统一时区*
     *
     * @return TimeZone
     */
    fun timezone(): TimeZone {
        // Used in place of the device default, so results are the same on any phone.
        return TimeZone.getTimeZone("Asia/Shanghai")
    }

    fun sdf(pattern: String): SimpleDateFormat {
        // Each call builds a new formatter, so no SimpleDateFormat instance is shared between
        // callers.
        return SimpleDateFormat(pattern, Locale.getDefault()).apply {
            timeZone = timezone()
        }
    }

    fun now(pattern: String): String {
        return format(System.currentTimeMillis(), pattern)
    }

    /**
     * offset is in milliseconds and is added to the current time. For example, passing
     * UNIT_MILLIS_TIME_DAY gives the same clock time one day later.
     */
    fun now(pattern: String, offset: Long): String {
        return format(System.currentTimeMillis() + offset, pattern)
    }

    /**
     * 判断给定的时间戳是不是今天
     * @param timestamp Long
     * @return Boolean
     */
    fun isToday(timestamp: Long): Boolean {
        // If format failed and returned an empty string, the contains check below fails and the
        // result is false.
        val dateString = format(timestamp, PATTERN_FORMAT_YMMDD)
        var flag = false
        if (dateString.contains("-")) {
            val dateArray = dateString.split("-")
            if (dateArray.size == 3) {
                val year = calendar()[Calendar.YEAR]
                val month = calendar()[Calendar.MONTH] + 1
                val day = calendar()[Calendar.DAY_OF_MONTH]
                // Segments such as "03" parse to 3, so they match the 1-based month and the day
                // read from the Calendar.
                if (dateArray[0].toInt() == year && dateArray[1].toInt() == month && dateArray[2].toInt() == day) {
                    val now = System.currentTimeMillis()
                    // Parsing today's date-only string gives midnight of today in the Shanghai
                    // zone.
                    val today0000 = parse(now(PATTERN_FORMAT_YMMDD), PATTERN_FORMAT_YMMDD).time
                    // 当前时间不早于今天0点
                    if (now >= today0000) {
                        flag = true
                    }
                }
            }
        }
        return flag
    }

    fun isCurYear(timestamp: Long): Boolean {
        val dateString = format(timestamp, PATTERN_FORMAT_YMMDD)
        var flag = false
        if (dateString.contains("-")) {
            val dateArray = dateString.split("-")
            if (dateArray.size == 3) {
                val year = calendar()[Calendar.YEAR]
                // Only the year is compared, in the Shanghai zone.
                if (dateArray[0].toInt() == year) {
                    flag = true
                }
            }
        }
        return flag
    }


    /**
     * 时间戳→日期
     *
     * @param pattern
     * @return String
     */
    fun format(time: Long, pattern: String): String {
        val nowTime: String
        // Any exception, such as an invalid pattern, becomes an empty string instead of
        // propagating.
        nowTime = try {
            sdf(pattern).format(time)
        } catch (e: Exception) {
            ""
        }
        return nowTime
    }

    /**
     * 将字符串解析为date
     *
     * @param target  待解析的字符串
     * @param pattern
     * @return Date
     */
    fun parse(target: String?, pattern: String): Date {
        var date: Date? = null
        try {
            // A null target is parsed as an empty string, which throws ParseException and ends in
            // the fallback.
            date = sdf(pattern).parse(
                    target ?: ""
            )
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // If parsing fails, the result is the current time, so callers cannot tell a bad input
        // from now.
        return date ?: Date()
    }

    /**
     * 毫秒时间戳
     *
     * @return long
     */
    fun currentMillis(): Long {
        return System.currentTimeMillis()
    }

}
