package com.dorritix.gym.bean.common

import com.google.gson.Gson

/**
 * 随每个请求发送的设备信息(请求头 cs-sys-usr-info)，toString 为 JSON
 */
data class DeviceInfo(
    var networkType: String? = "",//网络类型
) {
    override fun toString(): String = Gson().toJson(this)
}
