/*
 * Holds one SMS record for a member group and maps its string state code to display values for a
 * list item. The three state getters each switch on the same state field, so the icon, label and
 * text colour stay in step. Any code outside "0" to "4", null included, takes each getter's
 * fallback branch. failSentNum turns the failed-send count into a short badge label.
 */
package com.dorritix.gym.bean.work.sms

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.ApprovalUserBean

class MineWorkGroupSmsBean(
    var flagEmpty: Int = 0,
    var count: Int? = 0,
    var name: String? = "",//群名称
    var countInfo: String? = "",//群说明
    var messageId: String? = "",//短信id
    var memberIds: String? = "",
    var clubId: String? = "",//会馆后台id
    var storeId: String? = "",//当前门店id
    var messageAccountId: String? = "",//短信账户id
    var content: String? = "",//短信内容
    var state: String? = "",//状态  0.草稿 / 1.待审批 / 2.已发送 / 3.已撤回 / 4.审批拒绝
    var userId: String? = "",//创建人/审批人ID
    var memberName: String? = "",//客户名称/姓名
    var sendTime: String? = "",//发送日期
    var createTime: String? = "",//创建时间
    var memberCount: String? = "",
    var userName: String = "",                 // 创建人审批人姓名
    var reason: String = "",                   // 审批意见
    var configureId: String = "",              // 审批记录id
    var messageCount: String = "",             // 短信剩余条数信息
    var approvalUserList: List<ApprovalUserBean>? = null,// 审批人列表
    var failPhone: Int? = 0,                   // 发送失败短信数量
    var successPhone: Int? = 0                 // 发送成功短信数量
) {

    /**
     * State "3" has no branch of its own here, so it shares the withdrawn icon with every unknown
     * code.
     */
    val itemStatus: Int get() {
        return when (state) {
            "0" -> R.mipmap.icon_approval_drafts
            "1" -> R.mipmap.icon_approval_pending
            "2" -> R.mipmap.icon_approval_sent
            "4" -> R.mipmap.icon_approval_rejected
            else -> R.mipmap.icon_approval_withdrawn
        }

    }

    val itemStatusName: String get() {
        return when (state) {
            "0" -> "草稿"
            "1" -> "待审批"
            "2" -> "已发送"
            "3" -> "已撤回"
            "4" -> "审批拒绝"
            else -> "已删除"
        }

    }

    /**
     * Pending ("1") and rejected ("4") share red; withdrawn ("3") and unknown codes fall through
     * to grey.
     */
    val itemStatusTxtColor: Int get() {
        return when (state) {
            "0" -> R.color.orange_ffa447
            "1", "4" -> R.color.red_f24c4c
            "2" -> R.color.color_25b37c
            else -> R.color.grey_8d8b93
        }

    }

    /**
     * A null or non-positive count gives an empty string; 5 gives "5失败", and 150 gives "99+失败".
     */
    fun failSentNum(): String {
        return if ((failPhone ?: 0) <= 0) {
            ""
        } else {
            "${if ((failPhone ?: 0) > 99) "99+" else "${failPhone ?: 0}"}失败"
        }
    }
}
