package com.dorritix.gym.bean.common

import com.dorritix.gym.repo.dao.entity.MineStores

/**
 * Nullable fields default to empty strings, not null. status and isAdmin hold text flags ("0"/"1",
 * "true") rather than numbers or booleans. dataScope defaults to 0, which is outside the
 * documented codes 1–5.
 */
data class UserInfoBasic(
    var id: String? = "",//	String	用户ID
    var sex: Int = 0,//	Integer 0 男/1 女性
    var mobile: String? = "",//	String	绑定的手机号
    var name: String? = "",//	String	人员姓名
    var nickName: String? = "",//	字符串 用户昵称
    var birthday: String? = "",//	字符串 生日
    var avatar: String? = "",//	String	头像地址
    var creditType: String? = "",//	String	证件号类型
    var creditNo: String? = "",//	String	证件号码，鉴定信用代码
    var wechatNo: String? = "",//	String	微信号
    /**
     * 0-正常用户
     * 1-私教
     * 2-销售
     * 3-门店
     * 4-股东
     *
     */
    var functionType: Int = 0,
    /**
     * 更改门店权限
     */
    var authority: Int = 0,
    var clubId: String? = "",//	String	所属机构ID
    var brandName: String? = "",//	String	所属机构名称
    var workNo: String? = "",//	String工号
    /**
     * 员工状态	是	String	0：在职，1：停职
     */
    var status: String? = "",//员工状态	是	String	0：在职，1：停职
    var isAdmin: String? = "",//String	isAdmin true为超级管理员
    /**
     * 	Integer
    数据权限范围
    1：全部数据权限
    2：自定数据权限
    3：本部门数据权限
    4：本部门及以下数据权限
    5：本人数据权限
     */
    var dataScope: Int = 0,
    var roleDesc: ArrayList<String>? = null,
    var storeMiniList: ArrayList<MineStores>? = null,
)
