/*
 * Callback that delivers a member's detail overview bean, which may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MemberDetailBaseBean

interface IMemberDetailOverview : IBaseView {
    fun onMDOverview(bean: MemberDetailBaseBean?)
}
