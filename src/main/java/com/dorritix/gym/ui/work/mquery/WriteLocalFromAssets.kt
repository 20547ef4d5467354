/*
 * Extension on the presenter that streams an asset into the local file on the IO dispatcher,
 * closing both streams through use and reporting any exception as false.
 */
package com.dorritix.gym.ui.work.mquery

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将 assets 中的 src 文件复制到 dest，失败时返回 false
 */
suspend fun MemberQueryUserDetailPresenter.writeLocalFromAssets(dest: File, src: String): Boolean =
    withContext(Dispatchers.IO) {
        try {
            dest.outputStream().use { fileOut ->
                context.resources.assets.open(src).buffered().use { it.copyTo(fileOut) }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
