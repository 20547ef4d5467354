/*
 * Holds mutable, nullable object-storage upload settings; filePrefix defaults to lddgym_.
 */
package com.dorritix.gym.util.trd

data class CSOSSConf(
    var accessKeyId: String? = "",
    var secretkey: String? = "",
    var bucketname: String? = "",
    var host: String? = "",
    var urlPrefix: String? = "",
    var fileDir: String? = "",
    var filePrefix: String? = "lddgym_"
)
