/*
 * Holds advisor, enroll time, mobile and name strings, all null by default; flagEmpty defaults to
 * zero.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreActEnterDataList(

    var flagEmpty: Int = 0,

    var advisorName: String? = null,

    var enrollTime: String? = null,

    var mobile: String? = null,

    var nickName: String? = null,

    var userName: String? = null

)
