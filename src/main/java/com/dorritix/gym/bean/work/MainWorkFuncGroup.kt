package com.dorritix.gym.bean.work

/**
 * 工作台功能分类包装
 */
data class MainWorkFuncGroup(
    var flagEmpty: Int = 0,

    var title: String = "",// 标题
    var titleLeftId: Int = 0,//标题前面的小竖线
    var childList: ArrayList<MainWorkFuncGroupChild>? = null,
)
