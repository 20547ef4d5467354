/*
 * Data holder wrapping one nullable string field named data.
 */
package com.dorritix.gym.bean.porder

data class CloseClassQrInfoBean(
        var data: String? = ""
)
