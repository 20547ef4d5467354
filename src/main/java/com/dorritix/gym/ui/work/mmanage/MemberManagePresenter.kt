/*
 * Presenter that runs member-management network calls in coroutines started by
 * baseScope.launchWhenCreated and passes each outcome to the attached view. Every method follows
 * the same path: it builds a request map or bean, runs the call through api<T>, and checks the
 * result. If the call succeeded and the view implements the matching callback interface, the
 * result goes to that callback. Otherwise v.onFailed gets the error and code; this branch is also
 * taken after a successful call when the view lacks that interface.
 */
package com.dorritix.gym.ui.work.mmanage

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.MemberRecoveryDays
import com.dorritix.gym.bean.req.MemberRemoveResPool
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.member.IMemberEditor
import com.dorritix.gym.ui.work.opensea.IResPoolMember
import com.dorritix.gym.util.CSLogger

/**
 * Description: 队员管理业务
 */


class MemberManagePresenter : BasePresenter<IBaseView>() {

    /**
     * 员工列表
     * @param funcType -1：不传，其他：单个筛选
     */
    fun staffList(funcType: Int = 1, keyWord: String = "", storeId: String = CSLocalRepo.curStoreId()) {
        baseScope.launchWhenCreated {
            val request = HashMap<String, String>().apply {
                put("storeId", storeId)
                put("keyWord", keyWord)
                // A funcType of -1 leaves functionType out of the map entirely; the default of 1
                // sends "1".
                if (funcType != -1) {
                    put("functionType", "$funcType")
                }
            }
            // Results arrive through IStaffQueryView.onStaffQuery, and the result may be passed on
            // as null.
            val ret = api<List<MberManagerClubLevelListBean>> { CSApiFactory.workMember.memberManageFilterCoachList(request) }
            if (ret.isSuccess && v is IStaffQueryView) {
                (v as IStaffQueryView).onStaffQuery(ret.result)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * 队员列表查询
     * @param staffId 员工id
     * @param searchKey 综合搜索
     */
    fun memberListQuery(page: Int, staffId: String, queryType: String = "", userType: Int = 0, searchKey: String? = null, attachType: Int? = null) {
        baseScope.launchWhenCreated {
            // queryType is parsed with toIntOrNull, so the default "" or any non-numeric text is
            // sent as null, while "2" is sent as 2. attachType is sent as functionType.
            val buffer = MemberManageList(
                    searchStr = searchKey,
                    queryType = queryType.toIntOrNull(),
                    userType = userType,
                    pageNum = page,
                    userId = staffId,
                    functionType = attachType
            )
            val ret = api<ArrayList<MemberManagerFmListBean>> { CSApiFactory.workMember.memberManageList(buffer) }
            // A null result is replaced by an empty list, so the view always gets a non-null list
            // together with the server's total count for paging.
            if (ret.isSuccess && v is IMemberManageListView) {
                (v as IMemberManageListView).onMemberList(ret.result ?: arrayListOf(), ret.resultListTotalCount)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * Overload for callers that already built the MemberManageList. It shares the success and
     * failure handling of the parameterised version.
     */
    fun memberListQuery(req: MemberManageList) {
        baseScope.launchWhenCreated {
            val ret = api<ArrayList<MemberManagerFmListBean>> { CSApiFactory.workMember.memberManageList(req) }
            if (ret.isSuccess && v is IMemberManageListView) {
                (v as IMemberManageListView).onMemberList(ret.result ?: arrayListOf(), ret.resultListTotalCount)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * 移除队员到公共资源池
     * @param memberIds 队员ids数组
     */
    fun removeResPool(memberIds: ArrayList<String>, targetChangeStaffId: String? = null, userRank: Int = 0, targetChangeStaffName: String? = null, operationType: String? = null) {
        baseScope.launchWhenCreated {
            val ret = api<Any> {
                // stored data scope level, 0 when missing or unreadable
                val dataScopeLevel = try {
                    CSLocalRepo.commonSharedPreference?.getInt("sp.key_mine_level_data_scope", 0)
                } catch (e: Exception) {
                    CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
                    e.printStackTrace()
                    null
                } ?: 0
                // The stored scope level is shifted by one into a string rank: 0→"1", 1→"2",
                // 2→"3", and any other level, such as 5, becomes "0". A missing or failed read
                // falls back to level 0 and so sends "1". The userRank argument of this method is
                // not what gets sent.
                val req = MemberRemoveResPool(
                        userRank = when (dataScopeLevel) {
                            0 -> "1"
                            1 -> "2"
                            2 -> "3"
                            else -> "0"
                        },
                        transferUserId = targetChangeStaffId,
                        transferUserName = targetChangeStaffName,
                        idList = memberIds,
                        operationType = operationType
                )
                CSApiFactory.workMember.removeMemberResPool(req)
            }
            // The first callback argument is true when no transfer staff id was given (null or
            // empty), so the view can tell a move into the pool from a transfer to a staff member.
            if (ret.isSuccess && v is IRemoveMember2ResPool) {
                (v as IRemoveMember2ResPool).onRemovedResPool(targetChangeStaffId.isNullOrEmpty(), memberIds)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * 公共资源池
     */
    fun resPoolMemberList(req: ReqResPool) {
        baseScope.launchWhenCreated {
            val ret = api<List<MemberResPoolBean>> { CSApiFactory.workMember.resPool(req) }
            if (ret.isSuccess && v is IResPoolMember) {
                (v as IResPoolMember).onResPoolData(ret.result?.toMutableList())
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * 保护榜
     */
    fun memberRecoveryDays(memberId : String, type: String) {
        baseScope.launchWhenCreated {
            // The result type is nullable, so onRecoveryDays may receive null even on success.
            val ret = api<MemberRecoveryDays?> { CSApiFactory.workMember.getMemberRecoveryDays(memberId, type) }
            if (ret.isSuccess && v is IMemberEditor) {
                (v as IMemberEditor).onRecoveryDays(ret.result)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

    /**
     * 今日到访会员列表
     */
    fun todayInStoreMemberList(buffer: MemberManageList) {
        baseScope.launchWhenCreated {
            val ret = api<List<MemberManagerFmListBean>> { CSApiFactory.workMember.todayInStoreMemberList(buffer) }
            if (ret.isSuccess && v is IMemberManageListView) {
                (v as IMemberManageListView).onMemberList(ArrayList(ret.result ?: emptyList()), ret.resultListTotalCount)
            } else {
                v.onFailed(ret.e, ret.code)
            }
        }
    }

}
