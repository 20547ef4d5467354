/*
 * Callbacks through which a presenter delivers one page of member results with their overall
 * total, and the filter menu configuration for a menu type.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean

interface IMQFragmentView : IBaseView {
    fun onLoaded(result: List<FmMQWorkUserListBean>?, totalCount: Int)
    fun onLoadedFilterConf(result: List<MQFilterMenuConfBean>?, selectedType: Int)
}
