/*
 * Holds one invoice title with its tax, bank and contact details, and flagEmpty lets one list row
 * stand for real data, an empty result or a load failure.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class OpReceiptManagerList(
    var flagEmpty: Int = 0, // 0:数据，1:空数据，2:加载失败
    var invoiceTitleId: String? = null, // 开票id
    var invoiceType: Int = 0, // 开票类型
    var invoiceTitle: String? = null, // 开票名称
    var taxNumber: String? = null, // 纳税人识别号
    var openAccountBank: String? = null, // 开户行
    var bankCardNumber: String? = null, // 银行账户
    var enterpriseTelephone: String? = null, // 企业电话
    var enterpriseAddress: String? = null, // 企业地址
    var mobileNumber: String? = null, // 手机号
    var eMail: String? = null, // 邮箱
) : Parcelable
