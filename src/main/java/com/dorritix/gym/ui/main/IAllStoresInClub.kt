/*
 * View contract that receives the stores in a club, possibly null.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.repo.dao.entity.MineStores

interface IAllStoresInClub: IBaseView {

    fun onAllStores(d: List<MineStores>?)
}
