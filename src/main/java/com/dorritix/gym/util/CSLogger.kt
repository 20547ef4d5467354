package com.dorritix.gym.util

/**
 * Every method is a no-op, so messages built by callers are never output.
 */
object CSLogger {

    private const val CHUNK_SIZE = 4000

    // Logging is disabled; these methods intentionally do nothing.

    fun d(msg: String, tag: String = "CSLoggerDEBUG") {
    }

    fun e(msg: String, tag: String = "CSLogger") {
    }

    fun d(clz: Any, msg: String) {
    }

    fun e(clz: Any, msg: String) {
    }

    fun log(clz: Any, msg: String) {
    }

}
