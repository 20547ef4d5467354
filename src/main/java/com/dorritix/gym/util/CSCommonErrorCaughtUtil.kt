package com.dorritix.gym.util

import android.util.Log

/**
 * The app's default handler of uncaught exceptions: it writes the error to the log and then
 * hands it on to the handler that was installed before it, so the usual crash handling (and any
 * crash reporter) still runs.
 */
class CSCommonErrorCaughtUtil : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("CSCommonErrorCaught", "uncaught exception in thread ${t.name}", e)
        previous?.uncaughtException(t, e)
    }
}
