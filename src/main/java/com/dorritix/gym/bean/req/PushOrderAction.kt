package com.dorritix.gym.bean.req

import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * 下单需要的东西
 */
data class PushOrderAction(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var storeName: String? = CSLocalRepo.curStoreName(),
    var type: Int = 0,
    var userId: String? = CSLocalRepo.userIdBusi(),
    var userName: String? = CSLocalRepo.name(),
    var validDayNum: Int? = null,
    var validDay: Int? = null,
    var faceValue: Double? = null,
    var remarks: String? = null,
    var productId: String? = null,
    var originalPrice: Double? = null,
    var productDetailType: Int? = null,
    var price: Double? = null,
    var number: Int? = null,
    var name: String? = null,
    var minPrice: Double? = null,
    var memberId: String? = "",
    var memberMobile: String? = null,
    var memberName: String? = null,
    var giveAwayNum: Int? = null,
    var favourableType: Int? = null,
    var favourable: Double? = null,
    var actualAmount: Double? = null,
    var subscribeNum: Int? = null,
    var coursePriceId: String? = null,
    var instructorId: String? = null,
    var instructorName: String? = null,
    var openMethod: Int? = null,
    var openTime: String? = null,
    var couponAmount: Double? = null,
    var couponId: String? = null,
    var duration: Int? = null,
    var msgInfo: String? = null,
    var courseRangeType: Int? = null,
    var subscribeLimit: String? = null,
    var coursePackageType: String? = null,
    var coachMemberIds: String? = null,
    var depositTotalAmount: Double? = null,
    var memberDepositIdList: List<String>? = null,
    var salers: List<PushOrderLessonSaleBean>? = null,
    var surplusLeaveDays: Int? = null,// 剩余的请假天数
    var supportStoreType: Int? = null,
    var supportStoreIdsMember: String? = null,
    var contractNum: String? = null
)
