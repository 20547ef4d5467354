/*
 * Holds one home-page module's type, name and image URL, and turns its new-mark flag into a badge
 * boolean.
 */
package com.dorritix.gym.bean.operation

// 首页主题模块
data class OpCommonMainHomeSettingsBean(
    // 模块编号
    var moduleType: Int? = 0,

    // 模块名称
    var moduleName: String? = "",

    // 模块图片
    var fullModuleImgUrl: String? = "",

    // 是否显示新增标识 1 显示
    var isShowNewIden: Int? = 0,
) {
    /**
     * 是否显示新标记
     */
    fun isShowBadge(): Boolean {

        // A null flag gives false; only the value 1 gives true, and any other number gives false.
        return isShowNewIden?.let {
            return it == 1
        } ?: false
    }
}
