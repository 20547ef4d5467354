/*
 * View contract extending IBaseView with one callback that passes no data.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView

interface IStoreActivityCreate : IBaseView {
    fun onActivityCreated()
}
