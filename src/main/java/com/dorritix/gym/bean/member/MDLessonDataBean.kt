/*
 * Holds a lesson's purchase date and title, both nullable with defaults.
 */
package com.dorritix.gym.bean.member

data class MDLessonDataBean (
        var purchaseDate: String? = "2020.10.09 14:00",
        var title: String? = ""
)
