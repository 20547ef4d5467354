/*
 * Sends one request that moves members either to the public pool or to a named staff member, then
 * reports the outcome to the attached view. Inside a coroutine it reads a saved data-scope integer
 * from shared preferences and maps it to a rank string. It then builds a MemberRemoveResPool and
 * picks the swim or regular endpoint by LsnType. Success goes to views implementing
 * IRemoveMember2ResPool; other outcomes go to onFailed.
 */
package com.dorritix.gym.ui.work.coach.mmanage

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.MemberRemoveResPool
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.mmanage.IRemoveMember2ResPool
import com.dorritix.gym.util.CSLogger

/**
 * Package: com.dorritix.gym.ui.work.coach.mmanage
 */
class CoachMemberManagePresenter : BasePresenter<IBaseView>() {
    /**
     * 移除会员到公共池
     * 或者可以转移给指定私教
     */
    fun removeResPool(
        memberIds: ArrayList<String>,
        targetStaffId: String? = null,
        targetChangeStaffName: String? = null,
        operationType: String? = null,
        lsnType: LsnType = LsnType.COACH //默认是普通教练的请求
    ) {
        //多个会员转移到公共池或者指定教练
        baseScope.launchWhenCreated {
            // The api block's last expression, the chosen service call, yields the resource whose
            // isSuccess, e and code are checked below.
            val resource =
                api {
                    val workCoachService = CSApiFactory.workCoach

                    //读取本地保存的数据范围
                    var savedScope: Int? = null
                    // A missing preference store leaves savedScope null. A read exception is
                    // logged and also leaves it null, so both cases fall back to 0 below.
                    try {
                        savedScope = CSLocalRepo.commonSharedPreference
                            ?.getInt("sp.key_mine_level_data_scope", 0)
                    } catch (e: Exception) {
                        CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
                        e.printStackTrace()
                    }
                    val dateScope = (savedScope
                        ?: 0)
                    // Maps the stored scope to the userRank string: 0, which is also the default,
                    // gives "1", 2 gives "3", and any other value such as 5 or -1 gives "0".
                    val dateScopeRes = when (dateScope) {
                        0 -> "1"
                        1 -> "2"
                        2 -> "3"
                        else -> "0"
                    }
                    val params = MemberRemoveResPool(
                        transferUserId = targetStaffId,
                        transferUserName = targetChangeStaffName,
                        idList = memberIds, operationType = operationType,
                        userRank = dateScopeRes
                    )
                    //教练请求有两个，普通教练是0，游泳教练是1
                    if (lsnType == LsnType.SWIMCOACH){
                        workCoachService.removeResPoolWithSwimlsn(params)
                    } else{
                        workCoachService.removeResPool(params)
                    }
                }

            // A null or empty targetStaffId tells the view the members went to the public pool
            // rather than to another staff member.
            if (resource.isSuccess && v is IRemoveMember2ResPool) {
                //是否是转移到公共池
                (v as IRemoveMember2ResPool).onRemovedResPool(
                    targetStaffId.isNullOrEmpty(),
                    memberIds
                )
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }

    }

}
