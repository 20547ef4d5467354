/*
 * Holds one workout record whose nullable fields default to empty or zero, and turns the raw
 * values into display strings. Date, pace and duration are derived on demand from the stored
 * fields, and nothing is cached.
 */
package com.dorritix.gym.bean.member

data class MDWorkoutRecordListBean(
    var id: String? = "",
    var exerciseTime: String? = "",
    var distance: Double? = 0.0,
    var totalDistance: Double? = 0.0,
    var duration: Int? = 0,
    var pace: Int? = 0,
    var speed: Double? = 0.0,
    var calorie: String? = "",
    var type: Int? = 0,
    var deviceName: String? = "",
    var weight: Double? = 0.0,
    var noAerobicTimes: Int? = 0
) {

    /**
     * Returns the text before the first space of exerciseTime, the whole value if it has no space,
     * or an empty string if it is null.
     */
    fun obtainDate(): String {
        var datotime = ""
        exerciseTime?.let {
            if (it.contains(" ")) {
                datotime = it.substring(0, it.indexOf(" "))
            } else {
                datotime = it
            }
        }
        return datotime
    }

    // Formats the pace (in seconds) as m'ss"; a missing pace counts as 0
    fun obtainPace(): String {
        val paceValue: String
        val paceSeconds = pace ?: 0
        if (paceSeconds < 60) {
            paceValue = "${paceSeconds}\""
        } else {
            // Seconds are not zero-padded, so a pace of 125 becomes 2'5".
            val minPace = paceSeconds / 60
            val secondPce = paceSeconds % 60
            paceValue = "${minPace}\'${secondPce}\""
        }
        return paceValue
    }

    // Formats the duration (in seconds) as hh:mm:ss; a missing duration counts as 0
    fun obtainDuration(): String {
        val durString: String
        val durationSeconds = duration ?: 0
        if (durationSeconds < 60) {
            durString = "00:00:${fixDigit(durationSeconds)}"
        } else {
            // For example, 3725 seconds gives hour 1, minute 2 and second 5, which formats as
            // 01:02:05. Hours are not capped, so 100 or more prints three digits.
            val hour = durationSeconds / (60 * 60)
            val hourSecond = hour * 3600

            val minute = (durationSeconds - hourSecond) / 60
            val second = durationSeconds - hourSecond - minute * 60

            durString = "${fixDigit(hour)}:${fixDigit(minute)}:${fixDigit(second)}"
        }
        return durString
    }

    /**
     * Pads values below 10 with a leading zero so each field is at least two characters wide.
     */
    private fun fixDigit(target: Int): String {
        return if (target < 10) {
            "0${target}"
        } else {
            "${target}"
        }
    }
}
