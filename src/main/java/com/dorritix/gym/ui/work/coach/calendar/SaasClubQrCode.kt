package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.repo.CSApiFactory

// 获取二维码详情数据链接
suspend fun saasClubQrCode(
    dataStr: String,
    ) = CSApiFactory.common.getClubClassQrCode(
        dataStr = dataStr,
    )
