package com.dorritix.gym.util

import android.os.SystemClock

/**
 * Guards against double taps: a click that comes less than MIN_INTERVAL_MS after the last
 * accepted click is reported as fast, and the accepted click time is kept.
 */
object FastClickController {

    private const val MIN_INTERVAL_MS = 500L

    private var lastClickTime = 0L

    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
