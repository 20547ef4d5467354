package com.dorritix.gym.bean.work

import com.dorritix.gym.base.PermissionConstants

/**
 * 工作台功能分类内容描述
 */
data class MainWorkFuncGroupChild(

    var title: String,// 标题
    var icon: Int = 0,// 图标id
    var iconInMainHome: Int = 0,// 首页工作台中的图标
    var funcId: PermissionConstants = PermissionConstants.MAIN_WORK_FUNC_MANAGE,// 功能类型

    var isSelected: Boolean = false,
)
