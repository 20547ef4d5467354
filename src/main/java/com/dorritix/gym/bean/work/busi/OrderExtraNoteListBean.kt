/*
 * Mutable data class for one comment on a member order, with every field nullable and defaulting
 * to an empty string.
 */
package com.dorritix.gym.bean.work.busi

data class OrderExtraNoteListBean(
    var memberOrderId: String? = "",  //id
    var commenterId: String? = "",//评论人ID
    var commenterName: String? = "",//评论人名称
    var context: String? = "",//内容
    var createTime: String? = "",//时间
)
