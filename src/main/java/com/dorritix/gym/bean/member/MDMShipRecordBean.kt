package com.dorritix.gym.bean.member

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 会员的会籍卡/储值卡记录(当前与历史)；flagEmpty -1 为列表空占位
 * type 1、3 为次卡(validTimesDay 为剩余次数)，其余为期限卡(剩余天数)
 */
@Parcelize
data class MDMShipRecordBean(
    var flagEmpty: Int = 0,
    var type: Int = 0,
    var state: Int? = null,
    var cardNameMember: String? = "",
    var validTimesDay: String? = "",
    var startTime: String? = "",
    var activationTime: String? = "",
    var endTime: String? = "",
    var storeName: String? = "",
    var storeNameList: ArrayList<String>? = null,
    var actualAmount: Double? = 0.0,
    //储值卡
    var valueCardName: String? = "",
    var principalValue: Double? = 0.0,
    var giveValue: Double? = 0.0,
    var surplusPrincipalValue: Double? = 0.0,
    var surplusGiveValue: Double? = 0.0,
    var supportStoreIdsStr: String? = "",
) : Parcelable
