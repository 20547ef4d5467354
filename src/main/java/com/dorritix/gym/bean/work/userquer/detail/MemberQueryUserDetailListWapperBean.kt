/*
 * Mutable holder for one titled section of a detail list, with an item type, an optional more
 * button and a nullable list of CSTriple string entries.
 */
package com.dorritix.gym.bean.work.userquer.detail

import com.dorritix.gym.bean.CSTriple

data class MemberQueryUserDetailListWapperBean(
    var flagChildListEmpty: Boolean = false,
    var title: String = "",
    var itemType: Int = 0,

    /**
     * 是否需要显示更多按钮
     */
    var isNeedMoreBtn: Boolean = true,
    /**
     * 更多按钮显示的文本
     */
    var txtMoreBtn: String = "",

    var args: MutableList<CSTriple<String, String, String>?>? = null
)
