/*
 * View contract extending IBaseView with a single callback carrying no data.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView

interface IStoreAdOverviewCreate : IBaseView {
    fun onAdOverviewCreate()
}
