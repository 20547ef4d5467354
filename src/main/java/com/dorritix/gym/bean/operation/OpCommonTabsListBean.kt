/*
 * Holds one classification's id, name and cover image URL, each defaulting to an empty string.
 */
package com.dorritix.gym.bean.operation

data class OpCommonTabsListBean(
    // 分类id
    var classificationId: String? = "",

    // 分类名称
    var classificationName: String? = "",

    // 分类封面图地址
    var fullClassificationImgUrl: String? = "",
)
