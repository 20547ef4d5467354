package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * courseId 当前课程id
 * grade 课程评分
 * gradeOrComment （0评分 1 评价）
 * comment 评论
 * orderId 订单id
 */
data class ReqTralsnReviewSubmitBuffer(

    var userId: String? = CSLocalRepo.userIdBusi(),
    var accountId: String? = CSLocalRepo.userIdPlatform(),
    var courseId: String? = null,
    var grade: Int? = null,
    var gradeOrComment: Int? = null,
    var comment: String? = null,
    var orderId: String? =null
)
