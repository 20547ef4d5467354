package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * 将所有/多条 公告标记为已读
 * 注意：这里的多选是指 根据消息类型进行标记
 * 即：所有某一个消息类型的 消息 统一标为已读
 * 如果不传 messageType 即 按照 ALL-1 的逻辑处理
 */
data class ReqMessageMaskRead(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var messageType: Int? = null //默认按照 ALL 来标记全部为已读
)
