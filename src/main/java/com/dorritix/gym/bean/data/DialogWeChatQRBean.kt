/*
 * Carries a single nullable string value that defaults to empty.
 */
package com.dorritix.gym.bean.data

class DialogWeChatQRBean(
    var data: String? = ""
)
