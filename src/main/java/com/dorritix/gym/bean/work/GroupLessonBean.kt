/*
 * Pairs a header string with a nullable list of coach calendar entries.
 */
package com.dorritix.gym.bean.work

class GroupLessonBean (
    var header: String,
    var children: List<CoachCalendarListBean>?
)
