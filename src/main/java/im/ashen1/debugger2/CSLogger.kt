package im.ashen1.debugger2

import android.util.Log
import kotlin.math.min
import kotlin.text.Charsets

object CSLogger {

    private const val CHUNK_SIZE = 4000

    /**
     * Off by default, so every call here is dropped until setLogEnable(true).
     */
    private var LOG_ENABLE = false

    fun setLogEnable(enable: Boolean) {
        LOG_ENABLE = enable
    }

    fun e(msg: String, tag: String = "CSLogger") {
        if (LOG_ENABLE) Log.e(tag, msg)
    }

    fun d(msg: String, tag: String = "CSLoggerDEBUG") {
        if (LOG_ENABLE) Log.d(tag, msg)
    }

    fun e(clz: Any, msg: String) {
        if (LOG_ENABLE) Log.e(clz.javaClass.simpleName, msg)
    }

    fun d(clz: Any, msg: String) {
        if (LOG_ENABLE) Log.d(clz.javaClass.simpleName, msg)
    }

    fun log(clz: Any, msg: String) {
        if (LOG_ENABLE) {
            val bs = msg.encodeToByteArray()
            val len = bs.size

            // Length counts UTF-8 bytes, not characters, and both branches log at error level.
            if (len <= CHUNK_SIZE) {
                e(clz, msg)
                return
            }

            // Long messages are logged in chunks of at most CHUNK_SIZE bytes
            var i = 0
            while (i < len) {
                // The last chunk takes the remainder, so 9000 ASCII bytes log as 4000, 4000 and 1000.
                var size = min(len - i, CHUNK_SIZE)
                // A chunk never ends inside a multi-byte character
                while (i + size < len && (bs[i + size].toInt() and 0xC0) == 0x80) size--
                e(clz, String(bs, i, size, Charsets.UTF_8))
                i += size
            }
        }
    }

}
