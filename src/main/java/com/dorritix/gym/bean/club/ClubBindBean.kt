package com.dorritix.gym.bean.club

import com.dorritix.gym.repo.dao.entity.MineStores

import java.util.ArrayList

/**
 * Every field has a default, so a no-argument constructor is generated; strings start empty rather
 * than null, but storeMiniList starts null.
 */
data class ClubBindBean(
        var id: String? = "", // 用户ID
        var sex: Int = 0, // 性别
        var mobile: String? = "", // 手机号
        var name: String? = "", // 姓名
        var nickName: String? = "", //昵称
        var birthday: String? = "", // 出生年月
        var avatar: String? = "", // 头像
        var creditType: String? = "", // 证件类型
        var creditNo: String? = "", // 证件号
        var wechatNo: String? = "", // 绑定的微信号
        var functionType: Int = 0,
        var authority: Int = 0, // 权益类别
        var clubId: String? = "", // 总公司或者分支ID
        var workNo: String? = "", // 员工号
        var status: String? = "", // 各种状态封装
        var isAdmin: String? = "", // 是否是管理员
        var storeMiniList: ArrayList<MineStores>? = null // 店铺列表
)
