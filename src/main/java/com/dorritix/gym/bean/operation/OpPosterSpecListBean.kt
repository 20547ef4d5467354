/*
 * Carries one poster format, tied to its poster by posterId, with string prices.
 */
package com.dorritix.gym.bean.operation

data class OpPosterSpecListBean(
    var formatId: String? = "",
    var posterId: String? = "",
    var formatName: String? = "",

    var price: String? = "",
    var currentPrice: String? = "",
    var fullFileUrl: String? = "",
)
