package com.dorritix.gym.bean.pay

/**
 * @description: 微信调起支付的时候微信参数bean
 */
data class CommonPayDataWechat(
    var wxPayId: String? = null,//微信支付码
    var unifiedOrderNumber:String?=null,
    var appid: String? = null,
    var appSecret: String? = null,//这个app密钥
    var macid: String? = null,
    var sign: String? = null,
    var nonceStr: String? = null,
    var timeStamp: String? = null//时间戳
)
