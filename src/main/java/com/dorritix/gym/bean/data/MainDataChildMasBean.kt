/*
 * Holds a title, an icon resource id defaulting to a mipmap, and three value-and-description pairs
 * defaulting to zero and empty.
 */
package com.dorritix.gym.bean.data

import com.dorritix.gym.R

data class MainDataChildMasBean(
    var title: CharSequence? = null,
    var titleResId: Int = R.mipmap.icon_main_data_mas_child_other,
    var contentValue: Int? = 0,
    var contentDesc: String? = "",
    var contentValue1: Int? = 0,
    var contentDesc1: String? = "",
    var contentValue2: Int? = 0,
    var contentDesc2: String? = ""
)
