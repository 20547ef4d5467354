package com.dorritix.gym.bean.data

import com.dorritix.gym.R

/**
 * 功能业绩标题行
 */
data class MainDataChildOpGridBean(
    var title: CharSequence? = null,
    var titleResId: Int = R.mipmap.icon_main_data_opd_child_other,
    var bgResId: Int = R.drawable.shape_corner4_solid_f8f9f9,
    var contentValue: Double? = 0.0,
    var contentDesc: String? = ""
)
