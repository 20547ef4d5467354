/*
 * Loads the choices for a form that creates a prospective member (origin channels, staff to assign
 * and labels), submits the form and checks a mobile number. Each method launches a coroutine on
 * baseScope, runs one request through api, and gives the result to the view only if the view
 * implements the interface that method expects. Otherwise, including when a request succeeds but
 * the view lacks that interface, the view gets the error and code through a failure callback.
 */
package com.dorritix.gym.ui.work.mship.maybe

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.CreateMemberBean
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.bean.work.MaybeMemberOrigin
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger

class CreateMaybeMemberPresenter : BasePresenter<IBaseView>() {

    fun obtainOrigin() {
        baseScope.launchWhenCreated {
            val resp = api<List<MaybeMemberOrigin>> {
                CSApiFactory.workMember.maybeOrigin()
            }
            // v is copied to a local so that the smart cast from the is-check holds for the call
            // below.
            val vv = v
            if (resp.isSuccess() && vv is IMaybeMember) {
                vv.onOriginChannel(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    /**
     * 会籍 指定
     */
    fun obtainMemberCon() {
        baseScope.launchWhenCreated {
            val resp = api<List<MberManagerClubLevelListBean>> {
                // data scope of the current staff level, 0 when missing or unreadable
                var dataScope: Int? = null
                try {
                    // getInt runs only when commonSharedPreference is non-null; a null preference
                    // leaves dataScope null, so a stored 2 is sent as "2" and no stored value is
                    // sent as "0".
                    dataScope = CSLocalRepo.commonSharedPreference?.getInt("sp.key_mine_level_data_scope", 0)
                } catch (e: Exception) {
                    CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
                    e.printStackTrace()
                }
                // All filter values are sent as strings, and functionType is fixed at "1" for this
                // staff list.
                CSApiFactory.workMember.memberManageFilterCoachList(
                    hashMapOf(
                        "storeId" to CSLocalRepo.curStoreId(),
                        "functionType" to "1",
                        "dataScope" to (dataScope ?: 0).toString()
                    )
                )
            }
            val vv = v
            if (resp.isSuccess() && vv is IMaybeMember) {
                vv.onStaffQuery(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    fun obtainLabels() {
        baseScope.launchWhenCreated {
            val resp = api<List<MaybeMemberLabel>> {
                CSApiFactory.workMember.maybeMemberLabel()
            }
            val vv = v
            // Labels need IMemberLabels, not the IMaybeMember that the origin and staff results
            // need.
            if (resp.isSuccess() && vv is IMemberLabels) {
                vv.onLabels(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    fun submit(d: CreateMaybeMember) {
        baseScope.launchWhenCreated {
            val resp = api<MDBasicInfo> {
                CSApiFactory.workMember.maybeCreate(d)
            }
            val vv = v
            if (resp.isSuccess() && vv is ICreatedMaybeMember) {
                vv.onCreatedMM(resp.result)
            } else {
                v.onFailed(resp.e, resp.code)
            }
        }
    }

    fun checkMobile(mobile: String) {
        baseScope.launchWhenCreated {
            // The result type is nullable, so onCheckMobile may receive null.
            val resp = api<CreateMemberBean?> {
                CSApiFactory.workMember.checkMobile(mobile)
            }
            val vv = v
            if (resp.isSuccess() && vv is ICreatedMaybeMember) {
                vv.onCheckMobile(resp.result)
            } else {
                (v as ICreatedMaybeMember).onFailedCheck(resp.e, resp.code)
            }
        }
    }

}
