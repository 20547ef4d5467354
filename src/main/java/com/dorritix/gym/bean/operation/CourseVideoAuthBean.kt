/*
 * Wraps a play auth string. Null comes back as an empty string.
 */
package com.dorritix.gym.bean.operation

data class CourseVideoAuthBean(
    val playAuth: String? = ""
) {
    fun videoPlayAuth(): String {
        return playAuth ?: ""
    }
}
