/*
 * View callback that receives the membership person overview list, which may be null.
 */
package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MemberManagerFmListBean

interface IFUMshipPersonOvDetail: IBaseView {
    fun onMshipPersonOvList(b: List<MemberManagerFmListBean>?)
}
