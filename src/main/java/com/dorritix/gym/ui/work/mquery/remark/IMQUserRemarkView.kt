/*
 * View contract that receives the loaded remark records and a signal after a remark is added.
 */
package com.dorritix.gym.ui.work.mquery.remark

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.MQUserRemarkListBean

interface IMQUserRemarkView : IBaseView {
    fun onLoaded(result: MutableList<MQUserRemarkListBean>)
    fun onAddRemark()
}
