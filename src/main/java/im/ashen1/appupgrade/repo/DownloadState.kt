/*
 * Represents a download as progress percentage, finished destination file, or failure with
 * optional cause.
 */
package im.ashen1.appupgrade.repo

import java.io.File

sealed class DownloadState {
    data class Downloading(val progress: Float) : DownloadState()
    data class Finished(val dest: File) : DownloadState()
    data class Failed(val error: Throwable? = null) : DownloadState()
}
