/*
 * View contract that is told the adapter position when filtering completes.
 */
package com.dorritix.gym.ui.work.mquery.filter

import com.dorritix.gym.base.IBaseView

interface IFmMQHomeFilterMenuView : IBaseView {
    fun onCompleted(adapterPos: Int)
}
