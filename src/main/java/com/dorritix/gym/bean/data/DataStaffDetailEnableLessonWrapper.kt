/*
 * Wraps a nullable list of lesson row beans under rankList.
 */
package com.dorritix.gym.bean.data

data class DataStaffDetailEnableLessonWrapper(
    var rankList: List<DataStaffDetailEnableLessonListBean>? = null
)
