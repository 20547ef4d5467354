/*
 * Saves the filter-menu config list as pretty-printed JSON to conf/mq_filter_conf.json under the
 * app's files directory, replacing what the file held before; a null list writes nothing.
 */
package com.dorritix.gym.ui.work.mquery

import android.util.Log
import com.google.gson.GsonBuilder
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import java.io.File
import kotlin.io.use
import kotlin.text.Charsets

internal fun MemberQueryUserDetailPresenter.writeListToLocal(
    targetList: MutableList<MQFilterMenuConfBean>?
) {
    Log.e("MQUserDetailPresenter", "writeListToLocal: $targetList")
    if (targetList == null) return
    val gson = GsonBuilder().setPrettyPrinting().create()
    val jsonStr = gson.toJson(targetList)
    val targetConfPath = File(
        context.filesDir.absolutePath + "/conf/mq_filter_conf.json"
    )
    // Nothing here creates the conf directory, so it must already exist or opening the writer
    // throws.
    targetConfPath.bufferedWriter(Charsets.UTF_8).use { it.write(jsonStr) }
}
