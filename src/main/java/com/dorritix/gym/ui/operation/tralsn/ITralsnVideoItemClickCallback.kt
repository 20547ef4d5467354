/*
 * Receives a tapped video item and whether the user or code made the selection.
 */
package com.dorritix.gym.ui.operation.tralsn

import com.dorritix.gym.bean.operation.CourseChapterChildVideoList

interface ITralsnVideoItemClickCallback {
    fun onTralsnVideoClick(
        itemB: CourseChapterChildVideoList?, isUserClick: Boolean
    )
}
