/*
 * Gates every Logcat write behind the isDebug flag, which starts off and is switched by setEnable.
 * Tags are either a fixed default or the simple class name of the passed object. Very long
 * messages are split into pieces of at most CHUNK_SIZE bytes so that Logcat does not truncate
 * them.
 */
package im.ashen1.appupgrade.util

import android.util.Log
import kotlin.math.min

object ALogger {
    /**
     * While false, every method here returns without logging.
     */
    var isDebug = false

    fun setEnable(enable: Boolean) {
        isDebug = enable
    }

    fun e(msg: String, tag: String = "CSLogger") {
        if (isDebug) {
            Log.e(tag, msg)
        }
    }

    fun d(msg: String, tag: String = "CSLoggerDEBUG") {
        if (isDebug) {
            Log.d(tag, msg)
        }
    }

    /**
     * DEBUG日志
     * @param clz 以其类名作为tag
     */
    fun e(clz:Any, msg: String) {
        if (isDebug) {
            Log.e(clz.javaClass.simpleName, msg)
        }
    }

    fun d(clz:Any, msg: String) {
        if (isDebug) {
            Log.d(clz.javaClass.simpleName, msg)
        }
    }

    private const val CHUNK_SIZE = 4000
    // 有的机型logcat输出日志过长时会截断，这里把分段打印出现过长log

    /**
     * 打印非常长的字符串
     */
    fun log(clz: Any, msg: String) {
        if (isDebug) {
            val bytes = msg.encodeToByteArray()
            val length = bytes.size
            // 长度小于等于限制直接打印
            if (length <= CHUNK_SIZE) {
                // Short and chunked messages alike go out at error level through e(clz, ...).
                e(clz, msg)
                return
            }

            // Chunks are counted in UTF-8 bytes, not characters, and end on a character boundary:
            // a 9000-byte ASCII message prints as 4000, 4000 and 1000 bytes.
            var i = 0
            while (i < length) {
                var end = min(length, i + CHUNK_SIZE)
                // UTF-8 continuation bytes have the form 10xxxxxx. Stepping end back past them
                // keeps a multi-byte character from being split across two chunks.
                while (end < length && (bytes[end].toInt() and 0xC0) == 0x80) {
                    end--
                }
                e(clz, String(bytes, i, end - i))
                i = end
            }
        }
    }
}
