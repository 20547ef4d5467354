package com.dorritix.gym.base

/**
 * 搜索页面类型
 */
enum class EnumSearchType {
    /**
     * Search page types; a trailing comment on an entry names the screen it serves.
     */
    MEMBER_MM,
    MEMBER_FU,//跟进人筛选
    MEMBER_RP,//待设置跟进人
    MEMBER_QUERY,//会员查询
    PO_MSHIP_CARD,//会员卡
    PO_MSHIP_CARD_EXP,//体验卡
    ORDER_MANAGE,//我的订单
    PO_RECORD,//微信公众号-支付宝生活号-下单记录
    EX_APPROVE_RECORD,//员工审批模块-会员筛选
    GROUP_SMS_DRAFT,//群发短信草稿箱搜索
    COURESE_MEMBER, //私教预约
    MEMBER_COACH_CALENDAR,
    MEMBER_FOLLOW
}
