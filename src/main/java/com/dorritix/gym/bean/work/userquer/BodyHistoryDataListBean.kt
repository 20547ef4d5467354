package com.dorritix.gym.bean.work.userquer

/**
 * 身体历史数据
 */
data class BodyHistoryDataListBean(
    var flag_empty: Int = 0,
    var iotId: String? = "",
    var measurementTime: String? = null, // 测量时间
    var weight: Double? = 0.0, // 体重
    var smm: Double? = 0.0, // 骨骼肌
    var bfmPercent: Double? = 0.0, // 体脂率
    var bmi: Double? = 0.0 // BMI
)
