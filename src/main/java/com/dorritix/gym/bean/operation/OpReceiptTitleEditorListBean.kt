/*
 * Pairs a tip and hint text with optional content and a required flag.
 */
package com.dorritix.gym.bean.operation

data class OpReceiptTitleEditorListBean(
    var tip: String,
    var hint: String,
    var content: String? = null,
    var isNecessary: Boolean = false // 是否是必填项,默认不是,true:表示是必传项，false:非必传项
)
