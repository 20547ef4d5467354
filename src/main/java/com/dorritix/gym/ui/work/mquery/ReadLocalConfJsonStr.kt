/*
 * Reads a whole file as UTF-8 text; on any read failure it logs the error and returns an empty
 * string.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.util.CSLogger
import java.io.File
import kotlin.io.readText
import kotlin.io.use
import kotlin.text.Charsets

fun readLocalConfJsonStr(targetConfPath: File): String {
    return try {
        targetConfPath.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (e: Exception) {
        CSLogger.e(e.toString())
        ""
    }
}
