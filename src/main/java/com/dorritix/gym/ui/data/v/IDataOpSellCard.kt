/*
 * View callback that hands over a nullable MainDataOpSellCard bean.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpSellCard

interface IDataOpSellCard : IBaseView {

    fun onOpSellCard(b: MainDataOpSellCard?)
}
