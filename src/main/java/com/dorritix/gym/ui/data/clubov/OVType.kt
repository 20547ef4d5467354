package com.dorritix.gym.ui.data.clubov

/**
 * Selects which overview metric a detail screen shows. Subclasses return one from currentType().
 */
enum class OVType {
    OV_RECEIVE, //实收
    OV_REFUND, //退费
    OV_ENABLELSN, //剩余课耗
    OV_PRERECEIVE, //订单预收
    REV_MSHIPCARD, //新购 + 续费会籍卡
    REV_VALCARD, //新购 + 续费私教课
    REV_CLSN, //新购 + 续费团课
    REV_SCLSN, // 新购 + 续费游泳课
    REV_PACKLSN, // 新购 + 续费套餐课程
    REV_DEPOSIT, // 团课保证金
    REV_OTHER,  // 其他费用

    EBL_COACH,  //销课私教
    EBL_SWIMLSN, //销课游泳
    EBL_PACKLSN, // 消课 套餐购买
    PREV_DEPOSIT, // 预约 团课保证金
    PREV_VALCARD //预约 预约私教课
}
