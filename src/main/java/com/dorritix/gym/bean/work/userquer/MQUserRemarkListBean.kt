/*
 * Plain mutable record for one remark entry; every string field defaults to empty rather than
 * null.
 */
package com.dorritix.gym.bean.work.userquer

data class MQUserRemarkListBean(
    var flagEmpty: Int = 0,
    var CHNName: String? = "",
    var EmpType: String? = "",
    var regdate: String? = "",
    var memo: String? = "",
)
