/*
 * Requests staff filter options for the store id the caller passes in. It builds the same three
 * parameters as the local variants and sends them to the coach filter endpoint.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger

/*
 * 管理员获取员工筛选接口
 * 自动根据storeID分跨门店与指定门店
 */
suspend fun managerFilterCoachFetch(targetStoreId:String):ApiResponse<List<MberManagerClubLevelListBean>>{
    val functionType = CSLocalRepo.functionType().toString()
    // 读取本地保存的数据范围，读取失败时记录日志并按 0 处理
    val dataScope: Int? = try {
        CSLocalRepo.commonSharedPreference?.getInt("sp.key_mine_level_data_scope", 0)
    } catch (e: Exception) {
        CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
        e.printStackTrace()
        null
    }
    // targetStoreId is passed through unchanged. A null preference store or a failed read sends a
    // dataScope of "0".
    val params = hashMapOf(
        "storeId" to targetStoreId
        ,"functionType" to functionType
        ,"dataScope" to (dataScope ?: 0).toString()
    )

    return CSApiFactory.workMember.memberManageFilterCoachList(params)
}
