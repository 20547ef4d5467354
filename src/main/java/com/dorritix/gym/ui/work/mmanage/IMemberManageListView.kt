/*
 * View callback that receives a list of managed-member entries together with a count.
 */
package com.dorritix.gym.ui.work.mmanage

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MemberManagerFmListBean

/**
 * 会员管理列表
 *
 */
interface IMemberManageListView: IBaseView {
    fun onMemberList(b: ArrayList<MemberManagerFmListBean>, count: Int)
}
