/*
 * Holds an order's invoice title details for a request, with the user, platform account and brand
 * fields pre-filled from locally stored values.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Default values call CSLocalRepo on each construction that omits those arguments, so they reflect
 * what is stored at that moment; invoiceType starts at 0, and orderId and all invoice fields start
 * null.
 */
data class ReqReceiptTitleOfOrder(
    // 下单用户id
    var userId: String? = CSLocalRepo.userIdBusi(),
    // 平台帐号id
    var accountId: String? = CSLocalRepo.userIdPlatform(),
    // 品牌id(俱乐部id  club_id)
    var brandId: String? = CSLocalRepo.clubId(),
    // 品牌名称（俱乐部名称 club_name）
    var brandName: String? = CSLocalRepo.clubName(),

    var orderId: String? = null,

    /** 开票抬头类型 */
    var invoiceType: Int = 0,
    /** 发票抬头 */
    var invoiceTitle: String? = null,
    /** 纳税识别号 */
    var taxNumber: String? = null,
    /** 开户银行 */
    var openAccountBank: String? = null,
    /** 银行账号 */
    var bankCardNumber: String? = null,
    /** 企业电话 */
    var enterpriseTelephone: String? = null,
    /** 企业地址 */
    var enterpriseAddress: String? = null,
    /** 收票人手机号 */
    var mobileNumber: String? = null,
    /** 收件人邮箱 */
    var eMail: String? = null,
)
