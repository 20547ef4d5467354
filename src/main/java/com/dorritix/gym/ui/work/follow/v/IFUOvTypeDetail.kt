/*
 * View callback that receives the follow-up person sort data, which may be null.
 */
package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonSortRemoteDataBean

interface IFUOvTypeDetail: IBaseView {
    fun onTypeDetail(b: WorkFollowUpPersonSortRemoteDataBean?)
}
