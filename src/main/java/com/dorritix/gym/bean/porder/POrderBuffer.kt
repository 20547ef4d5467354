package com.dorritix.gym.bean.porder

// 卡项订单提价Buffer
// 缓存提交的一些参数，控制后续方案及逻辑
data class POrderBuffer(
    // 费用有关
    var priceOriginal: Double = 0.0//原价
    ,
    var priceFinally: Double = 0.0//累计
    ,
    var priceAttachment: Double = 0.0//团教陪同累加单价
    ,
    var priceSingle: Double = 0.0//单价(总品用)
    ,
    var count: Int = 0//购买数量(总品用)
    ,
    var couponPrice: Double = 0.0//优惠券费用
    ,
    var couponId: String? = "",
    //核对&提交类似订单需要的数据
    // 押金有关
    var deposit: Double = 0.0//押金(要退定)
    ,
    // 押金抵消
    var memberDepositIdList: MutableList<String>? = null
    // 折扣加成
    ,
    // 折扣类型
    var discountType: PODiscountType = PODiscountType.PERCENT
    // 单项折扣(单项附加,原价累加）
    ,
    var discountPriceJustOne: Double = 0.0//单项手动折扣指定
    // 总体折扣比例（总的，购物车累加，后期需要单项，在提交时做单期分配）
    ,
    var discountPricePercent: Double = 10.0//总体折扣比例
    ,
    var discountPriceTotal: Double = 0.0//总体即时核减
    // 押金抵消金额
    ,
    var discountPriceDepositIs: Double = 0.0//押金本次最终抵消金额
    // 备注(每项单独备注)
    ,
    var note: String = ""
    // 合同编号
    ,
    var contractNum: String? = null//合同编号

    //-------------------自定义区域
    ,var cardEnableOnDate:String = ""
    ,var exApproveNote:String = ""
    ,var openTime:String = ""

)
