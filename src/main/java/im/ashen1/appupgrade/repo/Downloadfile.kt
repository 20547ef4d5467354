/*
 * Streams a response body into a file as a Flow of DownloadState, running on the IO dispatcher and
 * dropping consecutive equal states. It emits zero progress and replaces any existing file. It
 * then copies the body in 2048-byte chunks, emitting a percentage after each chunk, and ends with
 * Finished. Exceptions thrown inside the try are emitted as Failed rather than thrown.
 */
package im.ashen1.appupgrade.repo

import im.ashen1.appupgrade.util.ALogger
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody

fun ResponseBody.saveFile(destFile: File): Flow<DownloadState> {
    return flow {
        emit(DownloadState.Downloading(0F))
        try {
            ALogger.e(this@saveFile,"file: $destFile")
            destFile.parentFile?.run {
                if (!exists())
                    mkdirs()
            }
            if (destFile.exists()) //避免重复
                destFile.delete()
            destFile.createNewFile()
            byteStream().use { `is` ->
                FileOutputStream(destFile).use { os ->
                    val contentLength = contentLength()
                    val buf = ByteArray(2048)
                    var len: Int
                    var total: Long = 0
                    while (`is`.read(buf).also { len = it } >= 0) {
                        os.write(buf, 0, len)
                        total += len.toLong()
                        if (contentLength > 0)
                            // For example, 1024 of 4096 bytes gives 25.0. An unknown length of -1
                            // emits no progress.
                            emit(DownloadState.Downloading(total * 100 / contentLength.toFloat()))
                    }
                }
            }

            emit(DownloadState.Finished(destFile))
        } catch (e: Exception) {
            emit(DownloadState.Failed(e))
        }
    }.flowOn(Dispatchers.IO).distinctUntilChanged()
}
