/*
 * Holds one coach entry with id, names, avatar, type and status; sex defaults to -1.
 */
package com.dorritix.gym.bean.work

data class MWDialogBtmCoachListBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var sex: Int? = -1,
    var name: String? = "",
    var nickName: String? = "",
    var avatar: String? = "",

    var functionType: Int? = 0,
    var status:Boolean? = false

)
