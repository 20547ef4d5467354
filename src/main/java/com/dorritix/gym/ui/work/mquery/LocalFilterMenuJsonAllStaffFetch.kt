/*
 * Requests staff filter options for the cross-store case. It leaves storeId blank and sends the
 * local function type and saved data scope to the coach filter endpoint.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger

/**
 * 使用从本地获取的默认选项值获取跨门店条件下的筛选
 */
suspend fun localFilterMenuJsonAllStaffFetch(): ApiResponse<List<MberManagerClubLevelListBean>>{
    val storeId = ""
    val functionType = CSLocalRepo.functionType().toString()
    // 读取本地保存的数据范围，读取失败时记录日志并按 0 处理
    val dataScope: Int? = try {
        CSLocalRepo.commonSharedPreference?.getInt("sp.key_mine_level_data_scope", 0)
    } catch (e: Exception) {
        CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
        e.printStackTrace()
        null
    }
    // dataScope is null when commonSharedPreference is null or getInt throws, so both cases send
    // "0". A stored 2 is sent as "2".
    val params = hashMapOf(
        "storeId" to storeId
        ,"functionType" to functionType
        ,"dataScope" to (dataScope ?: 0).toString()
    )

   return CSApiFactory.workMember.memberManageFilterCoachList(params)
}
