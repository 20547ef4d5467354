/*
 * View contract that receives body history records once loaded, possibly as a null list.
 */
package com.dorritix.gym.ui.work.mquery.bm

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.BodyHistoryDataListBean

interface IUserBodyMeasureView : IBaseView {
    fun onLoaded(list: MutableList<BodyHistoryDataListBean>?)
}
