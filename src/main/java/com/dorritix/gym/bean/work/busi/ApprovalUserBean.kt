package com.dorritix.gym.bean.work.busi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @function: 审批人
 */
@Parcelize
data class ApprovalUserBean(
    var userId: String? = "",
    var userName: String? = "",
):Parcelable
