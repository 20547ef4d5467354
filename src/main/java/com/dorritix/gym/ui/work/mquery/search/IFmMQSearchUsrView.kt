/*
 * View contract through which search results arrive, possibly as a null list.
 */
package com.dorritix.gym.ui.work.mquery.search

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.MQSearchUsrBean

interface IFmMQSearchUsrView : IBaseView {
    fun onSearched(result: MutableList<MQSearchUsrBean>?)
}
