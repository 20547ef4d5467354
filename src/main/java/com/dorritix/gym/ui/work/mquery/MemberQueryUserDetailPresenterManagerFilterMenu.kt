/*
 * Fills in, on demand, the staff sub-list of one store in the first filter-menu config. It finds
 * the main entry whose apply equals the store name. If that entry already has children, or no
 * entry matches, it only notifies the view. Otherwise it fetches the store's staff, puts an
 * all-staff option first, stores the list on that entry in place and then notifies the view,
 * whether the fetch succeeded or not.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.BaseResource
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfChildListBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfMainBean
import com.dorritix.gym.ui.work.mquery.filter.IFmMQHomeFilterMenuView

/**
 *      desc：有关门店菜单数据
 */

internal suspend fun MemberQueryUserDetailPresenter.managerFilterMenu(
    src: List<MQFilterMenuConfBean>?,
    adapterPos: Int,
    targetStoreName: String?,
    targetStoreId: String?,
) {
    //根据选项名称，切进入数据当中获取到数据，如果有子级数据，则代表已经拉取当前数据。
    val jsonFirst = src?.get(0)
    // Starts true, so a store name that matches no entry skips the fetch; if several entries share
    // the name, the last match decides.
    var isCurGymHasUserData = true

    jsonFirst?.main?.forEach {
        if (it.apply == targetStoreName) {
            isCurGymHasUserData = !it.list.isNullOrEmpty()
        }
    }

    if (isCurGymHasUserData) {
        if (v is IFmMQHomeFilterMenuView) {
            (v as IFmMQHomeFilterMenuView).onCompleted(adapterPos)
        }
        return
    }

    val commonData: BaseResource<List<MberManagerClubLevelListBean>> =
        api { managerFilterCoachFetch(targetStoreId ?: "") }
    if (commonData.isSuccess) {
        var targetId = -1
        jsonFirst?.main?.forEachIndexed { index, it ->
            if (it.apply == targetStoreName) {
                targetId = index
            }
        }
        if (targetId != -1) {
            val targetList = mutableListOf<MQFilterMenuConfChildListBean>()
            targetList.add(MQFilterMenuConfChildListBean("全部员工", null, targetStoreName,))
            commonData.result?.forEach { it ->
                targetList.add(MQFilterMenuConfChildListBean(
                    it.name,
                    it.id,
                    targetStoreName,
                    it.functionType?.toString(),
                ))
            }
            // Changes the shared config in place, so a later call for this store finds children
            // and returns early; a failed fetch leaves the list empty, and the next call tries
            // again.
            jsonFirst?.main?.get(targetId)?.list = targetList
        }
    }

    if (v is IFmMQHomeFilterMenuView) {
        (v as IFmMQHomeFilterMenuView).onCompleted(adapterPos)
    }
}
